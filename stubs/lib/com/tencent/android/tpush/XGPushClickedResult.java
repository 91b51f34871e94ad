// Stand-in for Tencent push (com.tencent.android.tpush): a notification the user opened or cleared.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final int actionType;
    private final String title;
    private final String content;

    public XGPushClickedResult(int actionType, String title, String content) {
        this.actionType = actionType;
        this.title = title;
        this.content = content;
    }

    /** NotificationAction.clicked or NotificationAction.delete, as getType(). */
    public int getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult[actionType=" + actionType + ", title=" + title + ", content=" + content + "]";
    }
}
