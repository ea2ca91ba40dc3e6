/*
 * Handles the radio notification's button broadcasts: play/pause, stop, next and previous. Each
 * broadcast reloads the saved station list and the selected index from SPUtil. It then obtains the
 * QTPlayer from QTPlayerManager and acts only inside the connect callback. When a player screen is
 * up, it usually just posts a StopRadioEvent code and leaves the work to that screen. Otherwise it
 * changes the player and index itself, saves the new index and rebuilds the notification, loading
 * cover art on a coroutine with a bundled fallback image.
 */
package com.elvitor.module.radio.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.notification.NotificationBean
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.NetworkUtils
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.activity.PlayMvpActivity

import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class StatusBarReceiver : BroadcastReceiver() {
    private lateinit var entityList: List<RadioEntity>
    /**
     * Index into entityList of the current station, reloaded from the "which" key on every
     * broadcast; -1 means none is saved and handling stops.
     */
    var which = -1
    private lateinit var mContext: Context

    override fun onReceive(context: Context, intent: Intent?) {
        // The application context is kept because sendNotification still uses it from a coroutine
        // after onReceive has returned.
        mContext = context.applicationContext
        if (intent == null || TextUtils.isEmpty(intent.action)) {
            return
        }
        // Only the exact action "radio" is handled; the command itself arrives as the "extra"
        // string.
        if (!TextUtils.equals(intent.action, "radio")) {
            return
        }
        val extra = intent.getStringExtra("extra")
        entityList = SPUtil.getInstance().getListData("play", RadioEntity::class.java)
        which = SPUtil.getInstance().getInt("which", -1)
        LogUtils.e("StatusBarReceiver extra==" + extra + ",entity==" + entityList)
        if (entityList == null || entityList.size <= 0 || which < 0) {
            return
        }


        // Commands run only once the player connects; onDisconnected and onFair do nothing, so a
        // failed connection drops the command silently.
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
            override fun onConnected(qtPlayer: QTPlayer) {
                // A player screen up (PlayMvpActivity or the lock screen) is told through EventBus
                // and does the work itself.
                val screenUp = BaseApplication.isPlayMvpActivityRunning || BaseApplication.isScreenOfRadioActivityRunning
                if (TextUtils.equals(extra, "play")) {
                    // "play" toggles the player: a PLAYING player is paused, and any other state
                    // prepares the saved station again by its id.
                    if (qtPlayer.playbackState == PlaybackState.PLAYING) {
                        LogUtils.e("StatusBarReceiver pause")
                        qtPlayer.pause()
                        // While a player screen is up it is told through EventBus. Otherwise the
                        // notification is rebuilt here.
                        if (screenUp) {
                            EventBus.getDefault().post(StopRadioEvent(2))
                        } else {
                            sendNotification(false)
                        }
                    } else {
                        LogUtils.e("StatusBarReceiver play")
                        qtPlayer.prepare(entityList.get(which).id.toInt())
                        if (screenUp) {
                            EventBus.getDefault().post(StopRadioEvent(1))
                        } else {
                            sendNotification(true)
                        }
                    }
                } else if (TextUtils.equals(extra, "stop")) {
                    qtPlayer.stop()
                    // Stop posts StopRadioEvent(0) whether or not a screen is up, and no
                    // notification is rebuilt here.
                    EventBus.getDefault().post(StopRadioEvent(0))
                } else if (TextUtils.equals(extra, "next")) {
                    // While a player screen is up it handles the skip on StopRadioEvent(100) and
                    // nothing moves here.
                    if (screenUp) {
                        EventBus.getDefault().post(StopRadioEvent(100))
                    } else {
                        // Example: with 3 stations and which at 2, next gives 3, which is clamped
                        // back to 2 and returns without playing or saving anything.
                        which += 1
                        if (which >= entityList.size) {
                            which = entityList.size - 1
                            return
                        }
                        playWhich(qtPlayer)
                    }
                } else if (TextUtils.equals(extra, "pre")) {
                    if (screenUp) {
                        EventBus.getDefault().post(StopRadioEvent(-100))
                    } else {
                        // Likewise, with which at 0, pre gives -1, is reset to 0 and returns
                        // without playing.
                        --which;
                        if (which < 0) {
                            which = 0;
                            return;
                        }
                        playWhich(qtPlayer)
                    }
                }
            }

            override fun onDisconnected() {
            }

            override fun onFair(e: QTException) {
            }
        })
    }

    /** Saves and plays station `which`: "next" and "pre" alike. */
    private fun playWhich(qtPlayer: QTPlayer) {
        RadioConstant.clickPosion = which
        // Saving the index means the next broadcast, which rereads "which", continues from this
        // station.
        SPUtil.getInstance().putInt("which", which)
        SPUtil.getInstance().putString("imageUrl", entityList.get(which).small_thumb)
        SPUtil.getInstance().putString("title", entityList.get(which).title)
        EventBus.getDefault().post(
            PlayEvent(
                true,
                entityList.get(which).small_thumb,
                entityList.get(which).title
            )
        )
        // The notification is rebuilt as playing before prepare is called on the player.
        sendNotification(true)
        qtPlayer.prepare(entityList.get(which).id.toInt())
        // MediaSessionManager.get() is checked for null, and the media session is updated only
        // when one exists.
        if (MediaSessionManager.get() != null) {
            MediaSessionManager.get().updatePlaybackState()
            MediaSessionManager.get().updateMetaData(entityList.get(which))
        };
    }

    private fun sendNotification(isPlaying: Boolean) {
        // With no network, no notification is rebuilt, so the old one keeps its previous play
        // state.
        if (!NetworkUtils.isAvailable(mContext)) {
            return
        }
        // The coroutine reads entityList and which when it runs, not when it is launched.
        GlobalScope.launch {
            var bitmap: Bitmap? = null
            // Glide's get() blocks until the image is ready, so the load runs on
            // Dispatchers.Default; large_thumb is used unless it is empty, in which case
            // small_thumb is used.
            withContext(Dispatchers.Default) {
                try {
                    bitmap = Glide.with(mContext)
                        .load(if (TextUtils.isEmpty(entityList.get(which).large_thumb)) entityList.get(which).small_thumb else entityList.get(
                            which
                        ).large_thumb)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get()
                } catch (e: Exception) {
                    // Fall back to the bundled artwork when the cover can't be fetched
                    bitmap =
                        BitmapFactory.decodeResource(mContext.resources, R.mipmap.radio_hot);
                }
            }
            val bean = NotificationBean(entityList.get(which).title)
            bean.imageBitmap = bitmap
            bean.content = entityList.get(which).description
            bean.pendingCls = PlayMvpActivity::class.java
            bean.isPlaying = isPlaying
            bean.type = 0
            // The safe call skips showing anything if NotificationMgr.getInstance() returns null.
            NotificationMgr.getInstance()?.showPlay(mContext, bean)
        }
    }
}
