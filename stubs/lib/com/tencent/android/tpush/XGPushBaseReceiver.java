// Stand-in for Tencent push (com.tencent.android.tpush): the receiver base that turns delivered push intents into callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push service delivers to the app's subclass (declared in the manifest for the two actions
 * below) by broadcast; onReceive turns each intent into one callback. A test can deliver a push
 * the same way: an intent with ACTION_PUSH_MESSAGE and the EXTRA_TITLE / EXTRA_CONTENT /
 * EXTRA_CUSTOM_CONTENT extras, or ACTION_FEEDBACK with EXTRA_FEEDBACK_TYPE and its extras.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    /** One of FEEDBACK_REGISTER, FEEDBACK_NOTIFICATION_SHOWED, FEEDBACK_NOTIFICATION_CLICKED. */
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TOKEN = "token";
    /** NotificationAction.getType() of a clicked or cleared notification. */
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_NOTIFICATION_SHOWED = 2;
    public static final int FEEDBACK_NOTIFICATION_CLICKED = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            // Only register, shown and clicked feedback reaches a subclass in this stub, and
            // onUnregisterResult and the tag, account, attribute and query callbacks are never
            // called; the Tencent push SDK calls them with the results of the matching
            // XGPushManager operations.
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS),
                            new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                    break;
                case FEEDBACK_NOTIFICATION_SHOWED:
                    onNotificationShowedResult(context, new XGPushShowedResult(title, content));
                    break;
                case FEEDBACK_NOTIFICATION_CLICKED:
                    onNotificationClickedResult(context, new XGPushClickedResult(
                            intent.getIntExtra(EXTRA_ACTION_TYPE, NotificationAction.clicked.getType()), title, content));
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tagName, String token);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);
}
