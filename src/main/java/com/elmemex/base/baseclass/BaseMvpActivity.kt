package com.elmemex.base.baseclass

import android.os.Bundle

/** A [BaseActivity] whose presenter, from [createPresenter], holds this activity as its view. */
abstract class BaseMvpActivity<V, P : BasePresenter<V>> : BaseActivity() {
    lateinit var mPresenter: P

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Ready before super.onCreate runs initView, which uses it.
        mPresenter = createPresenter()
        mPresenter.attachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
