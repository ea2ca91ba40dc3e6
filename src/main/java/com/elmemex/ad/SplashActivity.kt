/*
 * Shows the launch screen. When the callback passed to AgreementDialog runs, it records agreement,
 * fetches the ad configuration in the background and stores it, then builds an AdController that
 * shows a splash ad in this layout. Moving to the home activity goes through checkIn, which
 * outside code or next can call. The screen also closes when EventBus delivers a LoadEvent or
 * FinishSplash whose flag is true. BaseApplication.isFromStart is set on create and in checkIn,
 * and cleared on pause, resume and destroy.
 */
package com.elmemex.ad

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import com.elmemex.ad.bean.LoadEvent
import com.elmemex.ad.bean.event.FinishSplash
import com.elmemex.ad.manager.AdController
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elmemex.base.api.AdConfigStore
import com.elmemex.base.api.AdService
import com.elmemex.base.bean.ad.AdsConfig
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.lg
import com.elmemex.base.util.PackageUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SplashActivity : AppCompatActivity() {
    /**
     * Two-step latch read by next: the first call only arms it and the second navigates; every
     * pause clears it.
     */
    private var canJump = false
    private var channel: String? = null
    /**
     * Stays null until the agreement callback runs, which is why later calls on it use ?.
     */
    private var builder: AdController? = null
    /**
     * Holds the config request's subscription so onDestroy can dispose it.
     */
    lateinit var compositeDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the UI is set up so the finish events below can arrive; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_splash)
        compositeDisposable = CompositeDisposable()
        BaseApplication.isFromStart = true
        // Read from manifest meta-data; requestADconfig uses it with !!, so a missing CHANNEL
        // entry throws there.
        channel = PackageUtils.getAppMetaData(this, "CHANNEL")
        BaseApplication.channel = channel
        AgreementDialog.showDialog(this) {
            ActivityClass.isAgree().setValue(true)
            requestADconfig()
            builder = AdController.Builder(this)
                .setPage("start_page")
                .setContainer(findViewById(R.id.ad_splash_container))
                .setSkipView(findViewById(R.id.ad_skip_view))
                .setLogo(findViewById(R.id.ad_app_logo))
                .create()
            builder?.show()
        }
    }

    private fun requestADconfig() {
        // The request runs on the io scheduler, and its callbacks run on the main thread.
        HttpUtils.setServiceForADConfig(AdService::class.java).getADConfig(packageName, channel!!).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AdsConfig> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.addAll(d)
                }

                override fun onNext(t: AdsConfig) {
                    Log.e("广告返回:", channel)
                    // Saves the received config for later reads.
                    AdConfigStore.save(t)


                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
    }

    override fun onPause() {
        super.onPause()
        BaseApplication.isFromStart = false
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        BaseApplication.isFromStart = false
        if (canJump) {
            next()
        }
        canJump = true
    }

    /**
     * Public so other code can move on; it sets isFromStart just before finishing.
     */
    fun checkIn() {
        lg(this, "SplashActivity checkIn")

        startActivity(Intent(this, ActivityClass.HOME_ACTIVITY))
        BaseApplication.isFromStart = true
        finish()
    }

    /**
     * Two calls are needed: with canJump false, the first call only sets it to true, and the next
     * call then reaches checkIn.
     */
    private fun next() {
        if (canJump)
            checkIn()
        else {
            canJump = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes back and home, so they cannot close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs on the main thread because finish acts on the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFinish(event: LoadEvent) {
        if (event.isFinish)
            finish()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun needFinish(e: FinishSplash) {
        if (e.boolean) {
            lg(this, "正常启动到主页，接收主页结束splash")
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.isFromStart = false
        builder?.destroy()
        compositeDisposable.dispose()
        EventBus.getDefault().unregister(this)
    }

}
