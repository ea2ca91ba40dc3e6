/*
 * Runs a keyword search against the QT service and reports RadioEntity results through a
 * SearchContract.ModeCallBack. It shares BaseApplication.token with RecommendMode. With no cached
 * token, it requests one, stores it and then searches in one chain; otherwise it reuses the cached
 * token via fragmentRequest. Unlike the recommend path, only a null data field counts as an error.
 */
package com.elvitor.module.radio.mvp.search

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseModule
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.retrofitnet.HttpUtils
import com.trello.rxlifecycle2.android.FragmentEvent
import com.elvitor.module.radio.api.QTService
import com.elvitor.module.radio.bean.qt.AccessBodyBean
import com.elvitor.module.radio.bean.qt.SearchResultBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class SearchMode(private val act: BaseMvpFragment<*, *>) : BaseModule(act), SearchContract.Mode {

    override fun searchRadio(key: String, callback: SearchContract.ModeCallBack) {
        if (BaseApplication.token == null) {
            // No cached token yet: fetch one first, store it, then run the search
            HttpUtils.setServiceForCode(QTService::class.java)
                    .getAccessToken(AccessBodyBean())
                    .flatMap {
                        // The token is cached before the search is sent, so later searches skip
                        // the token request even if this one fails.
                        BaseApplication.token = it.data!!.access_token
                        return@flatMap HttpUtils.setServiceWithToken(it.data!!.access_token!!, QTService::class.java).searchRadio(key)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(act.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe({
                        // A response with data = [] yields an empty list for showSearchList; only
                        // a missing data field leads to the fixed error message.
                        if (it.data != null) {
                            val list = generateData(it)
                            callback.showSearchList(list)
                        } else {
                            callback.onError(Throwable("没有相关资源"))
                        }
                    }, {
                        // Errors from both the token request and the search arrive here on the
                        // main thread; nothing is delivered after the fragment's DESTROY event.
                        callback.onError(it)
                    })
        } else {
            fragmentRequest(HttpUtils.setServiceWithToken(BaseApplication.token, QTService::class.java).searchRadio(key),
                    object : DisposableObserver<SearchResultBean>() {
                        override fun onNext(t: SearchResultBean) {
                            if (t.data != null) {
                                val list = generateData(t)
                                callback.showSearchList(list)
                            } else {
                                callback.onError(Throwable("没有相关资源"))
                            }
                        }

                        override fun onError(e: Throwable) {
                            callback.onError(e)
                        }

                        override fun onComplete() {
                        }

                    })
        }

    }

    /**
     * Search results carry a single thumb, copied into small_thumb. Popularity, update_time,
     * parentId and the larger thumbnails are not set here, unlike in the recommend mapping.
     */
    private fun generateData(t: SearchResultBean): ArrayList<RadioEntity> {
        val list = ArrayList<RadioEntity>()
        t.data.forEach {
            val radioEntity = RadioEntity()
            radioEntity.id = it.id
            radioEntity.title = it.title
            radioEntity.description = it.description
            radioEntity.small_thumb = it.thumb
            list.add(radioEntity)
        }
        return list
    }
}
