/*
 * Loads one page of radios for a category id from QTService and turns the items into RadioEntity
 * objects for a ProvinceContract.ModeCallBack. When BaseApplication.token is null, it first
 * fetches an access token, stores it there and chains the category request onto it, so later calls
 * take the shorter branch that reuses the stored token. Both branches convert the response with
 * generateData and report either the list, keyed by the channel id, or the error to the callback.
 */
package com.elvitor.module.radio.mvp.province

import android.annotation.SuppressLint
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.baseclass.HttpResult
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.LogUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import com.elvitor.module.radio.api.QTService
import com.elvitor.module.radio.bean.qt.AccessBodyBean
import com.elvitor.module.radio.bean.qt.RadioListByCategory
import com.elvitor.module.radio.bean.qt.TokenBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ProvinceMode(private val act: BaseMvpActivity<*, *>) : BaseModule(act), ProvinceContract.Mode {

    @SuppressLint("CheckResult")
    override fun getRadioList(callBack: ProvinceContract.ModeCallBack, channelId: String, page: String) {
        if (BaseApplication.token == null) {
            // No token yet: request one first, then load the radio list with it
            HttpUtils.setServiceForCode(QTService::class.java)
                    .getAccessToken(AccessBodyBean())
                    .flatMap { result: HttpResult<TokenBean> ->
                        BaseApplication.token = result.data.access_token
                        // The token is stored before the list request is built. The !! makes a
                        // null access_token throw inside flatMap, and RxJava routes that to the
                        // error handler, which calls callBack.onError.
                        HttpUtils.setServiceWithToken(result.data.access_token!!, QTService::class.java)
                                .getRadioByCategory(page, categoryId = channelId)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(act.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe({ result: RadioListByCategory? ->
                        LogUtils.e("ChannelMode token为空，重新请求token再请求数据回调 success==$result")
                        // As on the cached path, an empty response reaches showRadioList as an empty list.
                        val list: List<RadioEntity> = generateData(result!!, channelId)
                        callBack.showRadioList(channelId, list)
                    }, { e ->
                        LogUtils.e("ChannelMode token为空，重新请求token再请求数据回调 error==$e")
                        callBack.onError(e)
                    })
        } else {
            // Reuses the token stored by the branch above, with no new token request.
            activityRequest(HttpUtils.setServiceWithToken(BaseApplication.token, QTService::class.java)
                    .getRadioByCategory(page, categoryId = channelId),
                    object : DisposableObserver<RadioListByCategory>() {
                        override fun onNext(result: RadioListByCategory) {
                            val list: List<RadioEntity> = generateData(result, channelId)
                            callBack.showRadioList(channelId, list)
                        }

                        override fun onError(e: Throwable) {
                            callBack.onError(e)
                        }

                        override fun onComplete() {}
                    })
        }
    }

    /**
     * Maps each item of result.data to one RadioEntity, keeping response order, and tags each with
     * the category id as parentId. An empty data list gives an empty result list.
     */
    private fun generateData(result: RadioListByCategory, channelId: String): List<RadioEntity> {
        val listBean: MutableList<RadioEntity> = ArrayList()
        with(result){
            data.forEach{
                val radioEntity = RadioEntity().apply {
                    id = it.id
                    description = it.description
                    popularity = it.popularity
                    title = it.title
                    update_time = it.update_time
                    // toLong throws NumberFormatException for a non-numeric id: "12" becomes 12L,
                    // while "abc" throws.
                    parentId = channelId.toLong()
                }
                // The thumbnail URLs come from the item's nested thumbs object.
                radioEntity.apply {
                    small_thumb = it.thumbs.small_thumb
                    medium_thumb = it.thumbs.medium_thumb
                    large_thumb = it.thumbs.large_thumb
                }
                listBean.add(radioEntity)
            }
        }

        return listBean
    }

}
