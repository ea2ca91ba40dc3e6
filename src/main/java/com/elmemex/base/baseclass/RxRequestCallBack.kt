package com.elmemex.base.baseclass

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * Sorts an [HttpResult] by errcode: 0 -> [onSuccess], 401 -> [onTokenInvalid], else [onFailed].
 * A failed call counts too: HTTP 401 -> [onTokenInvalid], any other error -> [onFailed] with its message.
 */
abstract class RxRequestCallBack<T> : Observer<HttpResult<T>> {
    abstract fun onSuccess(httpResult: HttpResult<T>?)
    abstract fun onFailed(tHttpResult: HttpResult<T>?)
    abstract fun onTokenInvalid()

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: HttpResult<T>) {
        when (t.errcode) {
            0 -> onSuccess(t)
            401 -> onTokenInvalid()
            else -> onFailed(t)
        }
    }

    override fun onError(e: Throwable) {
        if (e is HttpException && e.code() == 401) onTokenInvalid()
        else onFailed(HttpResult(if (e is HttpException) e.code() else -1, e.message))
    }

    override fun onComplete() {}
}
