/*
 * A lock-screen radio controller that shows above the keyguard, reads a list of RadioEntity items
 * from its launching intent and the current index from RadioConstant.clickPosion, then connects to
 * a QTPlayer and prepares the selected item. Play and pause taps go out as "radio" broadcasts.
 * Prev and next only move the screen when a StopRadioEvent with status -100 or 100 comes back over
 * EventBus; prev() and next() then shift the index, refresh the buttons and prepare the new item.
 * A playback listener and onResume keep the play button in step with the player, and a time-tick
 * receiver refreshes the clock labels once a minute. Flags on BaseApplication mark the screen as
 * running from onCreate until onDestroy.
 */
package com.elvitor.module.radio.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.base.util.FinishActivityManager
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.lg
import com.elvitor.module.radio.R
import com.elvitor.module.radio.service.MediaSessionManager
import com.elvitor.module.radio.utils.DateUtils
import com.elvitor.module.radio.utils.statusbar.Eyes
import com.elvitor.module.radio.widget.SlideRightViewDragHelper
import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.exception.PlaybackException
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager
import fm.qingting.qtsdk.player.listener.QTPlaybackListener
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_screen_off_radio.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScreenOfRadioActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Filled in initView from the intent extra; being lateinit, any read before initView throws.
     */
    private lateinit var entityList: List<RadioEntity>
    private lateinit var entity: RadioEntity
    /**
     * Stays null until obtainPlayer connects, so a play tap before then finds no state and does
     * nothing.
     */
    private var mPlayer: QTPlayer? = null
    /**
     * 当前播放位置
     */
    private var mclickPosition: Int = 0
    /**
     * 总数目
     */
    private var mtotalNum: Int = 0
    private var mLastProgress: Int = 0
    private var mAnimation: AnimationDrawable? = null
    /**
     * Makes the listener act only on the first PLAYING state it sees; later state changes leave
     * the button alone.
     */
    private var needDismiss = true
    /**
     * Attached in onConnected and detached in onDestroy; only state changes are acted on, while
     * progress and error callbacks are empty.
     */
    private var playbackListener = object : QTPlaybackListener {
        override fun onPlaybackStateChanged(playbackState: PlaybackState) {
            lg(this@ScreenOfRadioActivity, "onPlaybackStateChanged playbackState==${playbackState}")
            if (playbackState == PlaybackState.PLAYING && needDismiss) {
                needDismiss = false
                iv_play.isSelected = true
            }
        }

        override fun onPlaybackProgressChanged(
            currentPositionMS: Long,
            bufferedPositionMS: Long,
            durationMS: Long
        ) {

        }

        override fun onPrepareUrlFail(qtException: QTException) {

        }

        override fun onPlayerError(playbackException: PlaybackException) {

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        setContentView(R.layout.activity_screen_off_radio)
        iv_play.isSelected = true
        Eyes.translucentStatusBar(this, false)
        // initView must run first, because initData reads entityList and entity, which initView
        // assigns.
        initView()
        initData()
        sbProgress.visibility = View.GONE
        tv_current_time.visibility = View.GONE
        LogUtils.e("ScreenOffActivity:onCreate")
        BaseApplication.isScreenOff = true
        BaseApplication.isScreenOfRadioActivityRunning = true
        FinishActivityManager.getManager().addActivity(this)
        // Needed to receive StopRadioEvent in novelPlayStopRadio; balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        // If the extra is absent, the cast to a non-null List throws.
        entityList = intent.getSerializableExtra("entityList") as List<RadioEntity>
        mclickPosition = RadioConstant.clickPosion
        // The shared index must lie between 0 and size minus 1, or this lookup throws.
        entity = entityList[mclickPosition]
        mtotalNum = this.entityList.size
        checkPlayButton(mclickPosition, mtotalNum)
        title_tv.text = entity.title
        // Registers the time-tick receiver as well; onDestroy unregisters it, so this call has to
        // happen on every create.
        updateTimeView()
        radio_screen_parent_slideview.setOnReleasedListener(object :
            SlideRightViewDragHelper.OnReleasedListener {
            override fun onReleased() {
                LogUtils.e("onReleased")
                finish()
            }
        })
        setAnim()
    }

    fun initData() {
        // Hands the list, the index and a play-record flag to SPUtil under the keys "play" and
        // "which"; next() and prev() update "which" again.
        SPUtil.getInstance().putListData("play", entityList)
        SPUtil.getInstance().putInt("which", mclickPosition)
        SPUtil.getInstance().setPlayRecord(true)
        // Replaces the title set in initView with the description; the label shows entity.title
        // again only after prev() or next().
        title_tv.text = entity.description

        iv_prev.setOnClickListener(this)
        iv_play.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        close_iv.setOnClickListener(this)
        // Connection is asynchronous, so mPlayer is assigned later, from inside onConnected.
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {
            override fun onConnected(qtPlayer: QTPlayer) {
                // release() is called on the connected player before the listener is attached and
                // the current item's id is prepared.
                qtPlayer.release()
                qtPlayer.addPlaybackListener(playbackListener)
                mPlayer = qtPlayer
                qtPlayer.prepare(entity.id.toInt())
            }

            // On failure the error is only printed; mPlayer stays null and the play button has no
            // player to act on.
            override fun onFair(qtException: QTException) {
                qtException.printStackTrace()
            }

            override fun onDisconnected() {

            }
        })

    }

    /**
     * Sets both arrow images and enabled states from the position. Example: 3 items at index 2
     * hits the last-item branch, so prev is white and enabled and next is black and disabled. A
     * single item at index 0 disables both, and a count of 0 leaves the buttons untouched.
     */
    private fun checkPlayButton(which: Int, totalNum: Int) {
        if (totalNum <= 0) {
            return
        }
        if (which == 0) {
            if (totalNum == 1) {
                iv_prev.setImageResource(R.drawable.previous_black)
                iv_next.setImageResource(R.drawable.next_black)
                iv_prev.isEnabled = false
                iv_next.isEnabled = false
            } else {
                iv_prev.setImageResource(R.drawable.previous_black)
                iv_prev.isEnabled = false
                iv_next.setImageResource(R.drawable.next_white)
                iv_next.isEnabled = true
            }
        } else if (totalNum == which + 1) {//已经是最后一个
            iv_prev.setImageResource(R.drawable.previous_white)
            iv_prev.isEnabled = true
            iv_next.setImageResource(R.drawable.next_black)
            iv_next.isEnabled = false

        } else {
            iv_prev.setImageResource(R.drawable.previous_white)
            iv_prev.isEnabled = true
            iv_next.setImageResource(R.drawable.next_white)
            iv_next.isEnabled = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }


    override fun onClick(v: View?) {
        val id = v?.id
        // Prev and next go through StatusBarReceiver, whose StopRadioEvent moves this screen and
        // PlayMvpActivity alike.
        if (id == R.id.iv_prev) {
            sendBroadcast(Intent("radio").putExtra("extra", "pre"))
        } else if (id == R.id.iv_play) {
            // A null state (no player yet) is ignored, as are states other than the five listed.
            val state = mPlayer?.playbackState
            state?.let {
                when (it) {
                    PlaybackState.PLAYING, PlaybackState.BUFFERING -> {
                        pause()
                    }
                    PlaybackState.IDLE, PlaybackState.PAUSE, PlaybackState.ENDED -> {
                        start()
                    }
                    else -> {
                    }
                }
            }
        } else if (id == R.id.iv_next) {
            sendBroadcast(Intent("radio").putExtra("extra", "next"))
        } else if (id == R.id.close_iv) {
            finish()
        }
    }

    /**
     * Marks the button as playing right away rather than waiting for the listener, then asks
     * MediaSessionManager, if it exists, to refresh its state and metadata.
     */
    private fun start() {
        iv_play.isSelected = true
        val intentBroadcast = Intent("radio")
        intentBroadcast.putExtra("extra", "play")
        sendBroadcast(intentBroadcast)
        if (MediaSessionManager.get() != null) {
            MediaSessionManager.get()!!.updatePlaybackState()
            MediaSessionManager.get()!!.updateMetaData(entity)
        }
    }

    private fun pause() {
        iv_play.isSelected = false
        val intentBroadcast = Intent("radio")
        // Uses the same "play" extra as start(), so the broadcast carries no direction; only the
        // local button state and the skipped metadata update differ.
        intentBroadcast.putExtra("extra", "play")
        sendBroadcast(intentBroadcast)
        if (MediaSessionManager.get() != null) {
            MediaSessionManager.get()?.updatePlaybackState()
        }
    }

    /**
     * Clamps at the last item. With 3 items at index 2, the index becomes 3, is reset to 2, and
     * the method returns without touching the player or the shared index.
     */
    private fun next() {
        this.mclickPosition++
        if (mclickPosition >= this.mtotalNum) {
            mclickPosition = this.mtotalNum - 1
            return
        }
        // Keeps RadioConstant and SPUtil on the same position as this screen, so other readers of
        // either see the new item.
        RadioConstant.clickPosion = mclickPosition
        SPUtil.getInstance().putInt("which", mclickPosition)
        checkPlayButton(mclickPosition, mtotalNum)
        this.entity = entityList[mclickPosition]
        iv_play.isSelected = true
        title_tv.text = entity.title
        mPlayer?.let {
            it.prepare(entity.id.toInt())
        }
    }

    /**
     * Mirrors next(): at index 0 the index drops to -1, is reset to 0, and nothing else changes.
     */
    private fun prev() {
        mclickPosition--
        if (mclickPosition < 0) {
            mclickPosition = 0
            return
        }
        RadioConstant.clickPosion = mclickPosition
        SPUtil.getInstance().putInt("which", mclickPosition)
        checkPlayButton(mclickPosition, mtotalNum)
        this.entity = entityList[mclickPosition]
        iv_play.isSelected = true
        title_tv.text = entity.title
        mPlayer?.let {
            it.prepare(entity.id.toInt())
        }
    }

    /**
     * isFromStart stays true only while this screen is in the foreground. The play button shows
     * playing until the player is connected, then follows its state.
     */
    override fun onResume() {
        BaseApplication.isFromStart = true
        super.onResume()
        iv_play.isSelected = mPlayer?.playbackState.let { it == null || it == PlaybackState.PLAYING || it == PlaybackState.BUFFERING }
    }

    override fun onPause() {
        BaseApplication.isFromStart = false
        super.onPause()
    }


    /**
     * Global flags are cleared here, so anything that checks them sees this screen as gone once it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("ScreenOffActivity:onDestroy")
        BaseApplication.isScreenOff = false
        BaseApplication.isScreenOfRadioActivityRunning = false
        EventBus.getDefault().unregister(this)
        // Detaching the listener stops the player from calling back into the views of a destroyed
        // activity.
        mPlayer?.removePlaybackListener(playbackListener)
        // Pairs with the registerReceiver call in updateTimeView; the receiver is registered
        // exactly once per instance.
        unregisterReceiver(receiver)
    }


    /**
     * Runs on the main thread because it touches views. The status codes map as follows: 1 and 2
     * show playing and paused (StatusBarReceiver already toggled the player), 0 stops and cancels
     * the notification, -100 goes to the previous item and 100 to the next. Any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun novelPlayStopRadio(event: StopRadioEvent) {
        lg(
            this@ScreenOfRadioActivity,
            "novelPlayStopRadio event==$event"
        )
        when (event.status) {
            1 -> iv_play.isSelected = true
            2 -> iv_play.isSelected = false
            0 -> {
                iv_play.isSelected = false
                NotificationMgr.getInstance()?.cancel()
            }
            -100 -> prev()
            100 -> next()
        }
    }

    //动态注册广播,监听系统时间的变化
    private fun updateTimeView() {
        //获取当前时间
        getDate()
        val intentFilter = IntentFilter()
        // ACTION_TIME_TICK fires once a minute and is only delivered to receivers registered at
        // runtime, which is why this registration is done in code.
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        registerReceiver(receiver, intentFilter)
    }

    //创建广播接受器
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            //监听系统的时间的变化,如果时间变化就重新获取时间
            if (action == Intent.ACTION_TIME_TICK) {
                LogUtils.e("BroadcastReceiver:Intent.ACTION_TIME_TICK")
                getDate()
            }
        }
    }

    //利用月份的加1之后获取当前月份
    fun getDate() {
        val instance = Calendar.getInstance()
        val year = instance[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so March comes back as 2 and is shown as 3.
        val month = instance[Calendar.MONTH] + 1
        val day = instance[Calendar.DATE]
        val hour = instance[Calendar.HOUR_OF_DAY]
        val minute = instance[Calendar.MINUTE]
        val second = instance[Calendar.SECOND]
        LogUtils.e("Calendar获取当前日期" + year + "年" + month + "月" + day + "日" + hour + ":" + minute + ":" + second)
        date_show_tv.text = month.toString() + "月" + day + "日"
        // Only minutes are zero-padded. At 9:07 this gives "9:07", and at 14:30 it gives "14:30",
        // while the hour never gets a leading zero.
        if (minute < 10) {
            time_show_tv.text = hour.toString() + ":0" + minute
        } else {
            time_show_tv.text = hour.toString() + ":" + minute
        }
        week_show_tv.text = DateUtils.getWeek()
    }

    /**
     * Leaving the back handler empty means the screen can only be left through the close button,
     * the slide release, or finish from elsewhere.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Three frames of 200, 200 and 400 ms make an 800 ms cycle that repeats for as long as the
     * screen is shown.
     */
    private fun setAnim() {
        mAnimation = AnimationDrawable()
        mAnimation!!.addFrame(resources.getDrawable(R.mipmap.arrow_1), 200)
        mAnimation!!.addFrame(resources.getDrawable(R.mipmap.arrow_2), 200)
        mAnimation!!.addFrame(resources.getDrawable(R.mipmap.arrow_3), 400)
        //设置为false,动画循环播放
        mAnimation!!.isOneShot = false
        //让arrow_iv显示animationDrawable
        arrow_iv.setImageDrawable(mAnimation)
        // Starting here works because the drawable is already attached to arrow_iv.
        mAnimation!!.start()
    }
}
