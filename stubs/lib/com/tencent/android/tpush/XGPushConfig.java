// Stand-in for Tencent push (com.tencent.android.tpush): push settings and the device token given at registration.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    private static final String PREFS = "tpush_standin";
    private static final String KEY_TOKEN = "token";

    static boolean debug;
    static boolean otherPush;

    /** Vendor push channels are asked for; there are none here, so only the wish is kept. */
    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    /** Logs registrations when on. */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    /** The device token given by XGPushManager.registerPush, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    static void setToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
