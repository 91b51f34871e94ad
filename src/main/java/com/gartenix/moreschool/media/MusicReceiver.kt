/*
 * Shows the playback-control notification each time MusicService broadcasts a state change. Every
 * broadcast carries an action type and an optional track name. The receiver rebuilds a RemoteViews
 * layout whose play button sends ACTION_START and whose stop button sends ACTION_PAUSE back to
 * MusicService as PendingIntents. On ACTION_PLAY it shows the stop button. On ACTION_PAUSE it
 * shows the play button, then removes the notification after one second. On ACTION_STOP it cancels
 * the notification at once.
 */
package com.gartenix.moreschool.media

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import com.gartenix.moreschool.R

class MusicReceiver : BroadcastReceiver() {

    /**
     * The two PendingIntents target the same service and differ only in extras, which Intent
     * matching ignores, so they need separate request codes. With a shared code,
     * FLAG_UPDATE_CURRENT would overwrite the first button's extra.
     */
    val REQUEST_PLAY      = 119
    val REQUEST_PAUSE     = 120
    /**
     * One fixed id for notify and cancel, so each broadcast replaces the single notification
     * instead of stacking new ones.
     */
    val MUSIC_PLAY_NOTIFY_ID = 9

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a TYPE extra is treated as ACTION_PLAY.
        val type = intent.getIntExtra(MusicService.TYPE, MusicService.ACTION_PLAY)

        val name = intent.getStringExtra(MusicService.NAME)

        val notification: Notification
        val mNM: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val views = RemoteViews(context.packageName, R.layout.notification_musiccontrol)

        var intentSubmit = Intent(context, MusicService::class.java)
        intentSubmit.putExtra(MusicService.TYPE , MusicService.ACTION_START)
        views.setOnClickPendingIntent(R.id.notificationmusiccontrol_play_iv, PendingIntent.getService(context, REQUEST_PLAY, intentSubmit, PendingIntent.FLAG_UPDATE_CURRENT))

        intentSubmit = Intent(context, MusicService::class.java)
        intentSubmit.putExtra(MusicService.TYPE , MusicService.ACTION_PAUSE)
        views.setOnClickPendingIntent(R.id.notificationmusiccontrol_stop_iv, PendingIntent.getService(context, REQUEST_PAUSE, intentSubmit, PendingIntent.FLAG_UPDATE_CURRENT))

        // The name text is only set when the broadcast carries a non-empty name; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(name)) {
            views.setTextViewText(R.id.notificationmusiccontrol_name_tv, name)
        }

        // Notification.Builder.build() needs API 16, so older devices fill a bare Notification and
        // attach the RemoteViews directly.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            notification = Notification()
            notification.`when` = System.currentTimeMillis()
            notification.number = 1
            notification.contentView = views
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
            notification.vibrate = null
            notification.flags = Notification.FLAG_NO_CLEAR
        } else {
            val builder = Notification.Builder(context).setContent(views).setAutoCancel(false)

            if (android.os.Build.VERSION.SDK_INT < 21) {
                builder.setSmallIcon(R.mipmap.ic_launcher)
            } else {
                builder.setSmallIcon(R.drawable.notication_logo_lollipop)
            }
            notification = builder.build()
            notification?.flags = Notification.FLAG_NO_CLEAR
        }
        if (type == MusicService.ACTION_PLAY) {
            views.setViewVisibility(R.id.notificationmusiccontrol_play_iv, View.GONE)
            views.setViewVisibility(R.id.notificationmusiccontrol_stop_iv, View.VISIBLE)
            mNM.notify(MUSIC_PLAY_NOTIFY_ID, notification)
        } else if (type == MusicService.ACTION_PAUSE) {
            views.setViewVisibility(R.id.notificationmusiccontrol_play_iv, View.VISIBLE)
            views.setViewVisibility(R.id.notificationmusiccontrol_stop_iv, View.GONE)
            mNM.notify(MUSIC_PLAY_NOTIFY_ID, notification)
            // The paused notification stays visible for one second, then goes away. The Handler
            // posts to the looper of the thread running onReceive.
            Handler().postDelayed(Runnable { mNM.cancel(MUSIC_PLAY_NOTIFY_ID)} , 1000)
        } else if (type == MusicService.ACTION_STOP) {
            mNM.cancel(MUSIC_PLAY_NOTIFY_ID)
        }
    }

}
