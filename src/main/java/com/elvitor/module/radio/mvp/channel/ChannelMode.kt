/*
 * Loads one page of radio entries for a category and passes them to a
 * ChannelContract.ModeCallBack. When no token is cached, it first requests one, stores it in
 * BaseApplication.token and chains the category request onto it. Otherwise it sends the request
 * with the cached token through activityRequest. On both paths, generateData maps the response,
 * the channel id decides which list callback receives it, and failures go to onError.
 */
package com.elvitor.module.radio.mvp.channel

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.LogUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import com.elvitor.module.radio.api.QTService
import com.elvitor.module.radio.bean.qt.AccessBodyBean
import com.elvitor.module.radio.bean.qt.RadioListByCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class ChannelMode(private val act: BaseMvpActivity<*, *>) : BaseModule(act), ChannelContract.Mode {

    override fun getRadioList(callBack: ChannelContract.ModeCallBack, channelId: String, page: String) {
        // With no token, flatMap starts the category request only after the token arrives, so that
        // request uses the new token. The chain runs on the io scheduler, delivers on the main
        // thread and is disposed when the activity is destroyed. Once a token is stored, later
        // calls take the else branch.
        if (BaseApplication.token == null) {
            //没有token时，需要先请求token
            HttpUtils.setServiceForCode(QTService::class.java).getAccessToken(AccessBodyBean()).flatMap {
                //请求新的token后设置到application
                BaseApplication.token = it.data.access_token
                //请求成功后，用新的token再次请求之前的接口
                HttpUtils.setServiceWithToken(it.data.access_token!!, QTService::class.java).getRadioByCategory(
                    page = page,
                    categoryId = channelId
                )
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(act.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    LogUtils.e("ChannelMode token为空，重新请求token再请求数据回调 success==$it")
                    // On this path, a page with zero items is reported through onError with a
                    // no-data message instead of as an empty list.
                    if (it.data.isNotEmpty()) {
                        val list = generateData(it, channelId)
                        // Only channel id "442" goes to showSuggestList; every other id goes to
                        // showRadioList.
                        if (channelId == "442") {
                            callBack.showSuggestList(list)
                        } else {
                            callBack.showRadioList(list)
                        }
                    } else {
                        callBack.onError(Throwable("没有此频道数据"))
                    }
                }, {
                    LogUtils.e("ChannelMode token为空，重新请求token再请求数据回调 error==$it")
                    callBack.onError(it)
                })
        } else {
            activityRequest(HttpUtils.setServiceWithToken(BaseApplication.token, QTService::class.java).getRadioByCategory(
                page = page,
                categoryId = channelId
            ), object : DisposableObserver<RadioListByCategory>() {
                // Applies the same mapping and routing as the token path; onComplete does nothing.
                override fun onNext(t: RadioListByCategory) {
                    val list = generateData(t, channelId)
                    if (channelId == "442") {
                        callBack.showSuggestList(list)
                    } else {
                        callBack.showRadioList(list)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    callBack.onError(e)
                }
            })
        }
    }

    /**
     * Copies each item's fields and three thumbnail sizes into a new RadioEntity tagged with the
     * channel id; an empty data list gives an empty result.
     */
    private fun generateData(t: RadioListByCategory, channelId: String): List<RadioEntity> {
        val list = ArrayList<RadioEntity>()
        t.data.forEach {
            list.add(RadioEntity().apply {
                id = it.id
                description = it.description
                popularity = it.popularity
                title = it.title
                update_time = it.update_time
                // channelId must be numeric, or toLong throws NumberFormatException; for example,
                // "442" becomes 442L.
                this.parentId = channelId.toLong()
                small_thumb = it.thumbs.small_thumb
                medium_thumb = it.thumbs.medium_thumb
                large_thumb = it.thumbs.large_thumb
            })
        }
        return list
    }


}
