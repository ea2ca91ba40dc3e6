/*
 * Keeps playback visible to the system outside the screens. onCreate sets up the media session,
 * EventBus and two receivers; onStartCommand either sets the sleep timer or posts the foreground
 * notification. The screen receiver and onStopRadio both read the saved list ("play") and index
 * ("which") from SPUtil, and publish pushes a station to prefs, PlayEvent subscribers, the media
 * session and the notification.
 */
package com.elvitor.module.radio.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import androidx.core.app.ServiceCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.notification.NotificationBean
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.CountDownEvent
import com.elvitor.module.radio.ui.activity.PlayMvpActivity
import com.elvitor.module.radio.ui.activity.ScreenOfRadioActivity
import com.ixravo.greendao.radio.RadioEntity
import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Started by the home as a foreground service. It holds StatusBarReceiver for the "radio"
 * broadcast, opens the lock screen when the screen goes off while playing, and runs the sleep
 * timer: an Intent with the extra TIMING (milliseconds, 0 cancels) sets it.
 */
class RadioService : Service() {
    private val statusBarReceiver = StatusBarReceiver()
    private var timer: CountDownTimer? = null

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // isScreenOff is updated on both actions, so it turns false again on screen on; only
            // the off event goes on to the checks below.
            BaseApplication.isScreenOff = intent.action == Intent.ACTION_SCREEN_OFF
            if (!BaseApplication.isScreenOff || BaseApplication.isScreenOfRadioActivityRunning) return
            val list = SPUtil.getInstance().getListData("play", RadioEntity::class.java)
            val which = SPUtil.getInstance().getInt("which", -1)
            // An empty list, an unset index (-1) or one past the end stops here; for example which
            // 3 with a 3-entry list is out of range.
            if (list == null || which !in list.indices) return
            QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
                override fun onConnected(player: QTPlayer) {
                    val state = player.playbackState
                    // Buffering counts as playing, as in MediaSessionManager; a paused or stopped
                    // player leaves the screen off without the lock screen.
                    if (state != PlaybackState.PLAYING && state != PlaybackState.BUFFERING) return
                    // The position is set before the start, as openPlayer does before opening the
                    // player, so the lock screen can find the current station in the list it gets.
                    RadioConstant.clickPosion = which
                    // A start from a service needs FLAG_ACTIVITY_NEW_TASK; the list is copied into
                    // an ArrayList to use the Serializable putExtra overload.
                    startActivity(
                        Intent(this@RadioService, ScreenOfRadioActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("entityList", ArrayList(list))
                    )
                }

                override fun onDisconnected() {
                }

                override fun onFair(e: QTException) {
                    e.printStackTrace()
                }
            })
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        MediaSessionManager.init(this)
        EventBus.getDefault().register(this)
        // On Android 13 and later register() marks both receivers not exported, which still lets
        // the system's screen on and off broadcasts through.
        register(statusBarReceiver, IntentFilter("radio"))
        register(screenReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF).apply { addAction(Intent.ACTION_SCREEN_ON) })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A TIMING intent only changes the timer and never calls startForeground; any other start,
        // including a sticky restart with a null intent, posts the notification.
        if (intent != null && intent.hasExtra(TIMING)) {
            setTimer(intent.getLongExtra(TIMING, 0))
        } else {
            // The last station (or the app's name) until something plays.
            val bean = NotificationBean(SPUtil.getInstance().getString("title", "").ifEmpty { getString(R.string.play_channel_name) })
            bean.pendingCls = PlayMvpActivity::class.java
            startForeground(NotificationMgr.NOTIFY_ID, NotificationMgr.getInstance().build(this, bean))
        }
        return START_STICKY
    }

    private fun register(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    private fun setTimer(millis: Long) {
        // The running timer is cancelled first, so a new value replaces the old countdown instead
        // of running beside it.
        timer?.cancel()
        timer = null
        // Zero or a negative value only cancels; a null text is posted, as on finish, in place of
        // a remaining time.
        if (millis <= 0) {
            EventBus.getDefault().post(CountDownEvent(null))
            return
        }
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds round up, so 61,500 ms shows 01:02 and 500 ms shows 00:01; minutes are
                // not capped at 59, so 90 minutes shows 90:00.
                val seconds = (millisUntilFinished + 999) / 1000
                EventBus.getDefault().post(CountDownEvent(String.format("%02d:%02d", seconds / 60, seconds % 60)))
            }

            override fun onFinish() {
                // The timer clears itself before stopping playback, so a later TIMING of 0 finds
                // nothing left to cancel.
                timer = null
                EventBus.getDefault().post(CountDownEvent(null))
                QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
                    override fun onConnected(player: QTPlayer) {
                        player.stop()
                        EventBus.getDefault().post(StopRadioEvent(0))
                    }

                    override fun onDisconnected() {
                    }

                    override fun onFair(e: QTException) {
                        e.printStackTrace()
                    }
                })
            }
        }.start()
    }

    /**
     * Runs after the screens (lower priority). Stop takes the notification down. Otherwise, with
     * only the lock screen up, which does not publish its changes, the station it moved to is
     * published here; PlayMvpActivity publishes its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    fun onStopRadio(event: StopRadioEvent) {
        // Any other status re-publishes the saved station: status 2 as not playing, every other
        // non-zero status as playing.
        if (event.status == 0) {
            // Bumping the counter makes a cover still loading in publish skip its notification, so
            // the stopped station's notification does not come back.
            lastNotification++
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            NotificationMgr.getInstance().cancel()
            return
        }
        if (BaseApplication.isPlayMvpActivityRunning) return
        val list = SPUtil.getInstance().getListData("play", RadioEntity::class.java)
        val which = SPUtil.getInstance().getInt("which", -1)
        if (list != null && which in list.indices) publish(this, list[which], event.status != 2)
    }

    override fun onDestroy() {
        timer?.cancel()
        unregisterReceiver(statusBarReceiver)
        unregisterReceiver(screenReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        const val TIMING = "timing"
        /**
         * Written on the threads that call publish and onStopRadio, and read by the IO coroutine
         * that publish starts.
         */
        @Volatile
        private var lastNotification = 0

        /**
         * Makes the station the current one for everything outside the player screens: the saved
         * cover and title, PlayEvent for the play bars, the media session and the notification.
         */
        fun publish(context: Context, entity: RadioEntity, isPlaying: Boolean) {
            // The saved title is what onStartCommand shows in the foreground notification on the
            // service's next start.
            SPUtil.getInstance().putString("imageUrl", entity.small_thumb)
            SPUtil.getInstance().putString("title", entity.title)
            EventBus.getDefault().post(PlayEvent(isPlaying, entity.small_thumb ?: "", entity.title ?: ""))
            MediaSessionManager.init(context)
            MediaSessionManager.get().updatePlaybackState()
            MediaSessionManager.get().updateMetaData(entity)
            val app = context.applicationContext
            // Each publish takes a new number; publishing A (1) and then B (2) before A's cover
            // loads leaves only B's notification shown, since A's coroutine finds 1 not equal to
            // 2.
            val number = ++lastNotification
            GlobalScope.launch(Dispatchers.IO) {
                // Glide's get() blocks, so the cover loads off the main thread.
                val bitmap: Bitmap? = try {
                    // The large thumbnail is preferred, falling back to the small one when it is
                    // null or empty, and it is loaded at full size; any failure uses the
                    // placeholder cover.
                    Glide.with(app).load(if (entity.large_thumb.isNullOrEmpty()) entity.small_thumb else entity.large_thumb).asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                } catch (e: Exception) {
                    BitmapFactory.decodeResource(app.resources, R.mipmap.radio_hot)
                }
                val bean = NotificationBean(entity.title)
                bean.imageBitmap = bitmap
                bean.content = entity.description
                bean.pendingCls = PlayMvpActivity::class.java
                bean.isPlaying = isPlaying
                // A later station or state may have been published while the cover loaded.
                if (number == lastNotification) NotificationMgr.getInstance().showPlay(app, bean)
            }
        }
    }
}
