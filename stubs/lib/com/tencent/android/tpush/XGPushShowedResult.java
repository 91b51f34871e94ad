// Stand-in for Tencent push (com.tencent.android.tpush): a notification the push service has shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;

    public XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult[title=" + title + ", content=" + content + "]";
    }
}
