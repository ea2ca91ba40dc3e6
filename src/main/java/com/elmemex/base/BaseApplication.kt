package com.elmemex.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.elmemex.base.bean.City
import com.elmemex.base.bean.SubscribleBean
import com.elmemex.base.util.FinishActivityManager
import com.elmemex.base.util.SPUtil
import com.ixravo.greendao.db.gen.DaoMaster
import com.ixravo.greendao.db.gen.DaoSession

open class BaseApplication : Application() {
    lateinit var daoSession: DaoSession
    val activityManage: FinishActivityManager = FinishActivityManager.getManager()

    /** Activities between onStart and onStop; 0 means the app is in the background. */
    private var startedCount = 0
    /** SystemClock.elapsedRealtime() when the app last went to the background, 0 before that. */
    private var backgroundAt = 0L

    override fun onCreate() {
        super.onCreate()
        application = this
        // Before anything touches ActivityClass, whose init reads SPUtil.
        SPUtil.init(this)
        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, "radio.db").writableDb).newSession()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (++startedCount == 1 && backgroundAt > 0) hotStart(SystemClock.elapsedRealtime() - backgroundAt)
            }

            override fun onActivityStopped(activity: Activity) {
                if (--startedCount == 0 && !activity.isChangingConfigurations) backgroundAt = SystemClock.elapsedRealtime()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Back in the foreground after [awayMs]: shows the splash ad when no splash or lock screen is
     * starting, the stored splash status is on and the stored "ad_spread_period" (seconds) has passed.
     */
    private fun hotStart(awayMs: Long) {
        val sp = SPUtil.getInstance()
        if (isFromStart || isScreenOff || !sp.getBoolean("ad_splash_status", false)) return
        if (awayMs < sp.getLong("ad_spread_period", 0) * 1000) return
        startActivity(Intent(this, ActivityClass.SPLASH_ACTIVITY_AD).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        lateinit var application: BaseApplication
        var token: String? = null
        var channel: String? = null
        val handler = Handler(Looper.getMainLooper())
        /** True while a splash (or the lock screen) is in front, so no hot-start splash is shown. */
        var isFromStart = false
        var isPlayMvpActivityRunning = false
        var isScreenOff = false
        var isScreenOfRadioActivityRunning = false
        var locateCity: City? = null
        var subscribleBean: SubscribleBean? = null
    }
}
