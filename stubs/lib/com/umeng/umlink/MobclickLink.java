// Stand-in for Umeng link (com.umeng.umlink): links resolve through Umeng's servers, which are not reachable here, so there is no link.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

public class MobclickLink {
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener != null) listener.onError("no link");
    }
}
