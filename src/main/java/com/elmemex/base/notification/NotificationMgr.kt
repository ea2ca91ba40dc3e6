/*
 * Builds the playing notification from a NotificationBean and posts or cancels it under one id.
 * build creates the channel when it is needed and keeps the NotificationManager. Until a first
 * build, showPlay only builds and cancel does nothing.
 */
package com.elmemex.base.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elmemex.base.R

/**
 * The one playing notification. Its buttons send the "radio" broadcast with the extra "extra" =
 * pre / play / next / stop that StatusBarReceiver handles; RadioService runs in the foreground with
 * the same id, so showPlay updates that notification.
 */
class NotificationMgr private constructor() {
    private var manager: NotificationManager? = null

    fun build(context: Context, bean: NotificationBean): Notification {
        val app = context.applicationContext
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager = nm
        // Channels exist from Android O on. The channel is created once, with low importance so it
        // posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, app.getString(R.string.play_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The notification is ongoing only while playing, so a paused one can be swiped away. The
        // middle button shows pause while playing and play otherwise.
        val builder = NotificationCompat.Builder(app, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(bean.title)
            .setContentText(bean.content)
            .setLargeIcon(bean.imageBitmap)
            .setOngoing(bean.isPlaying)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(android.R.drawable.ic_media_previous, app.getString(R.string.play_pre), action(app, "pre", 1))
            .addAction(
                if (bean.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                app.getString(if (bean.isPlaying) R.string.play_pause else R.string.play_play),
                action(app, "play", 2)
            )
            .addAction(android.R.drawable.ic_media_next, app.getString(R.string.play_next), action(app, "next", 3))
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, app.getString(R.string.play_stop), action(app, "stop", 4))
        bean.pendingCls?.let {
            // NEW_TASK is needed to start an activity from a notification. SINGLE_TOP with
            // CLEAR_TOP reuses a running instance instead of stacking a new one.
            val intent = Intent(app, it).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            builder.setContentIntent(PendingIntent.getActivity(app, 0, intent, FLAGS))
        }
        return builder.build()
    }

    fun showPlay(context: Context, bean: NotificationBean) {
        val notification = build(context, bean)
        manager?.notify(NOTIFY_ID, notification)
    }

    fun cancel() {
        manager?.cancel(NOTIFY_ID)
    }

    private fun action(context: Context, extra: String, requestCode: Int): PendingIntent {
        // setPackage limits the broadcast to this app's receivers.
        val intent = Intent("radio").setPackage(context.packageName).putExtra("extra", extra)
        // The request codes 1 to 4 keep the four PendingIntents apart. Intents that differ only in
        // extras would match, and FLAG_UPDATE_CURRENT would give them all the last extra.
        return PendingIntent.getBroadcast(context, requestCode, intent, FLAGS)
    }

    companion object {
        const val NOTIFY_ID = 1001
        private const val CHANNEL_ID = "radio_play"
        /**
         * Android 12 and later require the mutability to be stated. FLAG_UPDATE_CURRENT puts new
         * extras into an existing PendingIntent.
         */
        private const val FLAGS = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        private val INSTANCE by lazy { NotificationMgr() }

        @JvmStatic
        fun getInstance(): NotificationMgr = INSTANCE
    }
}
