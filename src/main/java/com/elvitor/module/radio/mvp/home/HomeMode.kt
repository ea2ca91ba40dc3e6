/*
 * Requests the advertising configuration for this app's package name and a given channel, and
 * saves the received configuration through AdConfigStore. A request failure is only logged with
 * its message, and completion does nothing.
 */
package com.elvitor.module.radio.mvp.home

import com.elmemex.base.api.AdConfigStore
import com.elmemex.base.api.AdService
import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.bean.ad.AdsConfig
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.LogUtils
import io.reactivex.observers.DisposableObserver

class HomeMode(act: BaseMvpActivity<*, *>) : BaseModule(act),HomeContract.Mode {
    /**
     * Read once at construction and sent as the first argument of every getADConfig request.
     */
    private val packageName = act.packageName

    fun requestADConfig(callBack: HomeContract.ModeCallBack, channel: String) {
        activityRequest(HttpUtils.setServiceForADConfig(AdService::class.java).getADConfig(packageName, channel),
            object : DisposableObserver<AdsConfig>() {
                // Each emitted config is handed to AdConfigStore.save.
                override fun onNext(t: AdsConfig) = AdConfigStore.save(t)

                override fun onError(e: Throwable) {
                    LogUtils.e("HomeMode", "ad config: ${e.message}")
                }

                override fun onComplete() {}
            })
    }

}
