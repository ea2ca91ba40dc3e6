/*
 * Fetches radio data from the QT service for the recommend screen and reports results through a
 * RecommendContract.ModeCallBack. getToken requests an access token and passes it on. getRadioList
 * loads one category, first fetching and caching a token in BaseApplication.token if none is
 * cached. Both list paths build RadioEntity objects with generateData, and an empty category is
 * reported as an error.
 */
package com.elvitor.module.radio.mvp.recommend

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.baseclass.HttpResult
import com.elmemex.base.baseclass.RxRequestCallBack
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.LogUtils
import com.trello.rxlifecycle2.android.FragmentEvent
import com.elvitor.module.radio.api.QTService
import com.elvitor.module.radio.bean.qt.AccessBodyBean
import com.elvitor.module.radio.bean.qt.RadioListByCategory
import com.elvitor.module.radio.bean.qt.TokenBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class RecommendMode(private val act: BaseMvpFragment<*, *>) : BaseModule(act), RecommendContract.Mode {


    override fun getToken(callback: RecommendContract.ModeCallBack) {
        requestToken(HttpUtils.setServiceForCode(QTService::class.java)
                .getAccessToken(),
                        object : RxRequestCallBack<TokenBean>() {
                            override fun onSuccess(httpResult: HttpResult<TokenBean>?) {
                                LogUtils.e("getAccessToken onNext==" + httpResult)
                                // Only a non-null access_token counts as success. A missing data
                                // object or token becomes an error carrying the server's msg,
                                // which may itself be null.
                                if (httpResult?.data != null && httpResult.data?.access_token != null) {
                                    callback.showToken(httpResult.data?.access_token!!)
                                } else {
                                    callback.onError(Throwable(httpResult?.msg))
                                }
                            }

                            override fun onFailed(tHttpResult: HttpResult<TokenBean>?) {
                                callback.onError(Throwable(tHttpResult?.msg))
                            }

                            override fun onTokenInvalid() {
                                callback.onTokenInvalid()
                            }
                        })
    }


    override fun getRadioList(callBack: RecommendContract.ModeCallBack, channelId: String) {
        // BaseApplication.token is shared with SearchMode, so a token cached by either model is
        // reused here.
        if (BaseApplication.token == null) {
            // No cached token yet: fetch one first, store it, then load the channel
            HttpUtils.setServiceForCode(QTService::class.java).getAccessToken(AccessBodyBean())
                    .flatMap {
                        // The token is stored before the category request is issued, so a later
                        // call takes the else branch even if this request then fails.
                        BaseApplication.token = it.data!!.access_token
                        // The chain is subscribed on the io scheduler. Results and errors reach
                        // the callback on the main thread, and nothing is delivered after the
                        // fragment's DESTROY event.
                        return@flatMap HttpUtils.setServiceWithToken(it.data!!.access_token!!, QTService::class.java).getRadioByCategory(categoryId = channelId)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(act.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(
                            {
                                // An empty category is reported through onError with a fixed
                                // message rather than as an empty list. The cached-token branch
                                // below repeats the same check.
                                if (it.data.isNotEmpty()) {
                                    val list = generateData(it, channelId)
                                    callBack.showRadioList(list)
                                } else {
                                    callBack.onError(Throwable("没有此频道数据"))
                                }
                            },
                            {
                                // Failures of either the token request or the category request
                                // arrive here.
                                callBack.onError(it)
                            }
                    )
        } else {
            // Reuses the cached token and hands the request to BaseModule.fragmentRequest, so
            // scheduling and lifecycle here are whatever that method applies.
            fragmentRequest(HttpUtils.setServiceWithToken(BaseApplication.token, QTService::class.java).getRadioByCategory(categoryId = channelId),
                    object : DisposableObserver<RadioListByCategory>() {
                        override fun onNext(t: RadioListByCategory) {
                            if (t.data.isNotEmpty()) {
                                val list = generateData(t, channelId)
                                callBack.showRadioList(list)
                            } else {
                                callBack.onError(Throwable("没有此频道数据"))
                            }
                        }

                        override fun onError(e: Throwable) {
                            callBack.onError(e)
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    /**
     * Maps each category item to a RadioEntity tagged with the requested channel: for channelId
     * "12", every entity gets parentId 12L. channelId must parse as a Long, otherwise toLong
     * throws NumberFormatException.
     */
    private fun generateData(t: RadioListByCategory, channelId: String): ArrayList<RadioEntity> {
        val list = ArrayList<RadioEntity>()
        t.data.forEach {
            val radioEntity = RadioEntity()
            radioEntity.id = it.id
            radioEntity.description = it.description
            radioEntity.popularity = it.popularity
            radioEntity.title = it.title
            radioEntity.update_time = it.update_time
            radioEntity.parentId = channelId.toLong()
            radioEntity.small_thumb = it.thumbs.small_thumb
            radioEntity.medium_thumb = it.thumbs.medium_thumb
            radioEntity.large_thumb = it.thumbs.large_thumb
            list.add(radioEntity)
        }
        return list
    }
}
