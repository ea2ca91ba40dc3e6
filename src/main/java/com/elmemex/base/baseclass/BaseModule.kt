package com.elmemex.base.baseclass

import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs requests for one screen: on the io thread, results on the main thread, dropped once the
 * owning activity or fragment is destroyed.
 */
open class BaseModule {
    private var activity: BaseMvpActivity<*, *>? = null
    private var fragment: BaseMvpFragment<*, *>? = null

    constructor(activity: BaseMvpActivity<*, *>) {
        this.activity = activity
    }

    constructor(fragment: BaseMvpFragment<*, *>) {
        this.fragment = fragment
    }

    fun <T> activityRequest(observable: Observable<T>, observer: Observer<in T>) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(activity!!.bindUntilEvent<T>(ActivityEvent.DESTROY))
            .subscribe(observer)
    }

    fun <T> fragmentRequest(observable: Observable<T>, observer: Observer<in T>) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(fragment!!.bindUntilEvent<T>(FragmentEvent.DESTROY))
            .subscribe(observer)
    }

    /** Like the requests above, for the owner this module was made with; [callBack] sorts the answer by errcode. */
    fun <T> requestToken(observable: Observable<HttpResult<T>>, callBack: RxRequestCallBack<T>) {
        if (activity != null) activityRequest(observable, callBack) else fragmentRequest(observable, callBack)
    }
}
