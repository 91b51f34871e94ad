/*
 * Handles callbacks from the XG push SDK. Register, unregister and tag results are only logged,
 * and click or clear events are logged through Log.d under LogTag. onTextMessage turns a
 * pass-through message into a system notification. It clears the SDK's local notifications, fills
 * an XGNotification and parses customContent JSON with Gson. It then makes sure a channel exists
 * and posts a notification that opens MainActivity with the message's deeplink. Every message is
 * posted under one fixed notification ID, so a newer message replaces the one already shown.
 */
package com.gartenix.moreschool

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.gartenix.moreschool.entities.natives.NotifyDataEntity
import com.gartenix.moreschool.entities.natives.XGNotification
import com.gartenix.moreschool.functions.main.MainActivity
import com.gartenix.moreschool.utils.basics.LogUtil
import com.gartenix.moreschool.utils.ui.DateUtil
import com.google.gson.Gson
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushManager
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class MessageReceiver : XGPushBaseReceiver() {
    val LogTag = "TPushReceiver"
    private val intent = Intent("com.gartenix.moreschool.XGPush_UPDATE")


    // android O 起通知需要通道ID,与下面的notify中的通道ID相匹配
    fun createNotificationChannel(context: Context, channelId: String, channelName: String, importance: Int) {


        // Notification channels exist only from API 26. Below that nothing is created, and calling
        // this with an existing channel ID does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, importance)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        if (context == null) {
            return
        }
        var text = ""
        // On failure the numeric error code is appended to the logged text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功"
        } else {
            text = "反注册失败" + errorCode
        }
        LogUtil.e("MessageReceiver--onUnregisterResult--反注册：" + text)
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            return
        }
        var text = ""
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The tag name is wrapped in quotes in both the success and the failure log text.
            text = "\"" + tagName + "\"设置成功"

        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode
        }
        LogUtil.e("MessageReceiver--onSetTagResult--标识：" + text)
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String) {
        if (context == null) {
            return
        }
        var text = ""
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功"
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode
        }
        LogUtil.e("MessageReceiver--onDeleteTagResult--标识：" + text)
    }

    override fun onDeleteAccountResult(context: Context?, errorCode: Int, accountName: String?) {


    }

    override fun onSetAttributeResult(context: Context?, errorCode: Int, attributeName: String?) {

    }

    override fun onQueryTagsResult(
        context: Context?,
        errorCode: Int,
        tagName: String?,
        token: String?
    ) {
        TODO("Not yet implemented")
    }

    override fun onDeleteAttributeResult(context: Context?, errorCode: Int, attributeName: String?) {

    }

    override fun onSetAccountResult(context: Context?, errorCode: Int, accountName: String?) {

    }

    override fun onRegisterResult(
        context: Context?,
        errorCode: Int,
        message: XGPushRegisterResult?
    ) {
        // A null context or null result skips logging entirely.
        if (context == null || message == null) {
            return
        }
        var text = ""
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message.toString() + "注册成功"
            message.token
        } else {
            text = message.toString() + "注册失败错误码：" + errorCode
        }
        LogUtil.e("MessageReceiver--onRegisterResult--注册：" + text)
    }

    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        // Clears local notifications before posting, so older entries from the SDK do not stay
        // alongside the new one.
        XGPushManager.clearLocalNotifications(context);
        var notification = XGNotification()
        notification.title = message.title
        notification.content = message.content
        notification.notificationActionType = 1
        notification.update_time = DateUtil.getCurDateStr()
        val customContent = message.customContent
        // customContent is parsed only when non-empty. Otherwise it stays unset and the deeplink
        // extra below is null. Gson throws JsonSyntaxException on malformed JSON.
        if (customContent.length > 0) {
            notification.customContent =
                Gson().fromJson(message.customContent, NotifyDataEntity::class.java)
        }

        /******************Android 8 适配 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The channel ID here must match the ID given to the builder below, or the
            // notification has no valid channel on API 26+.
            createNotificationChannel(context, "com.gartenix.norvetia", "norvetia", 5)
        }
        val builder = NotificationCompat.Builder(context, "com.gartenix.norvetia")
            .setContentTitle(notification.title)
            .setContentText(notification.content)

            .setTicker(
                context.getString(R.string.app_name) +
                        "为您推送了一条新的信息\n" + notification.content
            )
            .setAutoCancel(true)
            .setFullScreenIntent(null, false)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_MAX)

        // Picks the small icon by API level: default_logo_img below Lollipop, ic_launcher from
        // Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            builder.setSmallIcon(R.drawable.default_logo_img)
        else
            builder.setSmallIcon(R.mipmap.ic_launcher)



        // Carries a marker extra plus the deeplink, which is null when the message had no custom
        // content.
        val intent = Intent().apply {
            putExtra("XGNotification", true)
            setClass(context, MainActivity::class.java)
            putExtra("entity", notification.customContent?.deeplink)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means each notification reuses the same
        // PendingIntent. The latest message's extras overwrite earlier ones.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(pendingIntent)
        val notify = builder.build()
        // Assigning rather than or-ing leaves FLAG_AUTO_CANCEL as the only flag on the built
        // notification.
        notify.flags = Notification.FLAG_AUTO_CANCEL
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed ID makes each new message replace the previous notification instead of
        // stacking.
        manager.notify(752327564, notify)
        val text = "消息透传：" + message.toString()
        LogUtil.e("MessageReceiver--onTextMessage--" + text)
    }


    override fun onNotificationShowedResult(
        context: Context?,
        notifiShowedRlt: XGPushShowedResult?
    ) {

    }

    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {
        if (context == null || message == null) {
            return
        }
        var text = ""
        // Only the clicked and delete action types set text. Any other type logs an empty string.
        if (message.actionType == NotificationAction.clicked.type) {
            text = "通知被打开 :" + message
        } else if (message.actionType == NotificationAction.delete.type) {
            text = "通知被清除 :" + message
        }
        Log.d(LogTag, text)
    }

}
