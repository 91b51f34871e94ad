// Stand-in for Tencent push (com.tencent.android.tpush): registers the device with the push service and gives it a token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    /**
     * Gives this install a device token (the same one on every later registration), keeps it for
     * XGPushConfig.getToken, answers callback.onSuccess(token, 0) and reports the registration to
     * the app's XGPushBaseReceiver as a push service does.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        // Here the token is made locally and the callback fires before registerPush returns; the
        // Tencent push SDK gets the token from its service and answers later.
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.setToken(context, token);
        }
        if (XGPushConfig.debug) Log.d("XGPush", "registered, token " + token);
        if (callback != null) callback.onSuccess(token, 0);
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }

    /** Removes the notifications the push service itself scheduled on the device; it schedules none, so there are none. */
    public static void clearLocalNotifications(Context context) {
    }
}
