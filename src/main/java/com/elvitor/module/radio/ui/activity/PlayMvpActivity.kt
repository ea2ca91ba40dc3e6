/*
 * Keeps a station list and a current index, tunes the player through QTPlayerManager, and
 * publishes each shown play or pause state through RadioService so the notification matches the
 * button. initView resolves the list and index, saves them under "play" and "which", and starts
 * that index. Every later move, from the arrows or from notification events, goes through play(),
 * the one method that changes position. Each station played is written to the RadioEntity table as
 * heard, with its collected flag reloaded from the stored row first.
 */
package com.elvitor.module.radio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.CountDownEvent
import com.elvitor.module.radio.mvp.play.PlayContract
import com.elvitor.module.radio.mvp.play.PlayPresenter
import com.elvitor.module.radio.service.MediaSessionManager
import com.elvitor.module.radio.service.RadioService
import com.elvitor.module.radio.widget.ItemClickPresenter
import com.elvitor.module.radio.widget.TimingDialog
import com.ixravo.greendao.radio.RadioEntity
import fm.qingting.player.controller.PlaybackState
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager
import kotlinx.android.synthetic.main.radio_activity_play.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The player: plays entry RadioConstant.clickPosion of the extra "entityList" (or, opened from the
 * notification, the saved "play" list at "which"). While it exists StatusBarReceiver hands the
 * notification's buttons to it as StopRadioEvent.
 */
class PlayMvpActivity : BaseMvpActivity<PlayContract.View, PlayPresenter>(), PlayContract.View,
    View.OnClickListener {

    private var entityList: List<RadioEntity> = emptyList()
    private var position = 0

    override fun getLayoutId() = R.layout.radio_activity_play

    override fun createPresenter() = PlayPresenter(this)

    override fun isActionBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is already true during the base class's creation;
        // onDestroy clears it.
        BaseApplication.isPlayMvpActivityRunning = true
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setTitleText(getString(R.string.play_page_title))
        @Suppress("UNCHECKED_CAST")
        val fromIntent = intent.getSerializableExtra("entityList") as? List<RadioEntity>
        // A passed list wins; otherwise the list saved earlier under "play" is used, and with
        // neither the list is empty.
        entityList = fromIntent ?: SPUtil.getInstance().getListData("play", RadioEntity::class.java) ?: emptyList()
        // The index follows the list's source: the shared click index for a passed list, the saved
        // "which" otherwise, with -1 when none was saved.
        position = if (fromIntent != null) RadioConstant.clickPosion else SPUtil.getInstance().getInt("which", -1)
        // An empty list or a bad index, e.g. -1 or 5 in a three-entry list, closes the screen
        // before anything is registered or saved, which is why onDestroy checks registration
        // before unregistering.
        if (position !in entityList.indices) {
            toast(this, getString(R.string.play_no_record))
            finish()
            return
        }
        EventBus.getDefault().register(this)
        // Saving the list back lets a later open without extras, such as from the notification,
        // find the same stations.
        SPUtil.getInstance().putListData("play", entityList)
        SPUtil.getInstance().setPlayRecord(true)
        play_prev.setOnClickListener(this)
        play_toggle.setOnClickListener(this)
        play_next.setOnClickListener(this)
        play_collect.setOnClickListener(this)
        play_timer.setOnClickListener(this)
        play(position)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_prev -> if (position > 0) play(position - 1)
            R.id.play_next -> if (position < entityList.size - 1) play(position + 1)
            R.id.play_toggle -> withPlayer {
                // BUFFERING counts as playing so a tap while loading pauses it; any other state
                // prepares the current station id again rather than resuming.
                if (it.playbackState == PlaybackState.PLAYING || it.playbackState == PlaybackState.BUFFERING) {
                    it.pause()
                    showPlaying(false)
                } else {
                    it.prepare(entityList[position].id.toInt())
                    showPlaying(true)
                }
            }
            R.id.play_collect -> {
                val entity = entityList[position]
                // Flips the flag on the shared list entry and writes the whole entity, keeping its
                // heard data; play() later reloads collected from this row.
                entity.collected = !entity.collected
                daoSession.radioEntityDao.insertOrReplace(entity)
                showCollect(entity)
                toast(this, getString(if (entity.collected) R.string.play_collected else R.string.play_uncollected))
            }
            R.id.play_timer -> showTimer()
        }
    }

    /** The minutes in the chosen text set RadioService's sleep timer; a text without a number cancels it. */
    private fun showTimer() {
        // lateinit lets the click callback dismiss the very dialog it is handed to.
        lateinit var dialog: TimingDialog
        dialog = TimingDialog(this, object : ItemClickPresenter<Any> {
            override fun onItemClick(view: View?, item: Any) {
                // Only the digits of the chosen text count, e.g. "30 min" gives 30, sent as
                // 1,800,000 ms; a text with no digits gives 0.
                val minutes = item.toString().filter { it.isDigit() }.toLongOrNull() ?: 0L
                startService(Intent(this@PlayMvpActivity, RadioService::class.java).putExtra(RadioService.TIMING, minutes * 60000))
                dialog.dismiss()
                toast(this@PlayMvpActivity, getString(R.string.play_timer_set, item))
            }
        }, resources.getStringArray(R.array.play_timing).toMutableList())
        dialog.setTitle(getString(R.string.play_timer))
        dialog.show()
    }

    /** Tunes to entry index, saves it as the current one and records it as heard. */
    private fun play(index: Int) {
        position = index
        val entity = entityList[index]
        // The shared click index and the saved "which" move with position, so a reopened screen or
        // the notification resumes here.
        RadioConstant.clickPosion = index
        SPUtil.getInstance().putInt("which", index)
        // Tuning waits for the player connection; the steps below run at once.
        withPlayer { it.prepare(entity.id.toInt()) }
        daoSession.radioEntityDao.let { dao ->
            entity.collected = dao.load(entity.id)?.collected ?: false
            entity.heard = true
            entity.heardTime = System.currentTimeMillis()
            dao.insertOrReplace(entity)
        }
        play_name.text = entity.title
        play_desc.text = entity.description
        Glide.with(this).load(entity.small_thumb).centerCrop().placeholder(R.mipmap.radio_hot)
            .diskCacheStrategy(DiskCacheStrategy.RESULT).into(play_cover)
        // End arrows are disabled and dimmed to 30%: index 0 disables previous, the last index
        // disables next, and a one-entry list disables both.
        play_prev.isEnabled = index > 0
        play_prev.alpha = if (index > 0) 1f else 0.3f
        play_next.isEnabled = index < entityList.size - 1
        play_next.alpha = if (index < entityList.size - 1) 1f else 0.3f
        showCollect(entity)
        showPlaying(true)
    }

    private fun showCollect(entity: RadioEntity) {
        play_collect.setImageResource(
            if (entity.collected) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
    }

    private fun showPlaying(playing: Boolean) {
        play_toggle.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        RadioService.publish(this, entityList[position], playing)
    }

    /**
     * The action runs only once a player connects; disconnects are ignored and connection failures
     * are only printed.
     */
    private fun withPlayer(action: (QTPlayer) -> Unit) {
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
            override fun onConnected(player: QTPlayer) = action(player)

            override fun onDisconnected() {
            }

            override fun onFair(e: QTException) {
                e.printStackTrace()
            }
        })
    }

    /**
     * From StatusBarReceiver: 1 and 2 after it started or paused the player, 0 after it stopped it,
     * 100 and -100 ask for the next and the previous station.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun novelPlayStopRadio(event: StopRadioEvent) {
        when (event.status) {
            1 -> showPlaying(true)
            2 -> showPlaying(false)
            0 -> {
                // Stop sets the button directly instead of calling showPlaying, so no playing
                // state is published, then cancels the notification and refreshes the media
                // session.
                play_toggle.setImageResource(android.R.drawable.ic_media_play)
                NotificationMgr.getInstance().cancel()
                MediaSessionManager.get()?.updatePlaybackState()
            }
            -100 -> if (position > 0) play(position - 1)
            100 -> if (position < entityList.size - 1) play(position + 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDown(event: CountDownEvent) {
        val text = event.timeStr
        // A null or empty time hides the countdown view; the text is still set.
        play_countdown.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        play_countdown.text = getString(R.string.play_countdown, text)
    }

    override fun onDestroy() {
        BaseApplication.isPlayMvpActivityRunning = false
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
