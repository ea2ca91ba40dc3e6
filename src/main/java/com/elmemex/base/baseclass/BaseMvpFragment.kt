/*
 * Adds a presenter and a lazily built loading dialog to BaseFragment. The presenter is attached in
 * onCreate and detached in onDestroy.
 */
package com.elmemex.base.baseclass

import android.app.Dialog
import android.os.Bundle

/** A [BaseFragment] whose presenter, from [createPresenter], holds this fragment as its view. */
abstract class BaseMvpFragment<V, P : BasePresenter<V>> : BaseFragment() {
    lateinit var mPresenter: P
    private var loading: Dialog? = null

    abstract fun createPresenter(): P

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // It is made in onCreate, which runs before onCreateView and onViewCreated, so initView
        // can already use it.
        mPresenter = createPresenter()
        mPresenter.attachView(this as V)
    }

    fun showLoading() {
        // Nothing happens while the fragment is detached. The dialog is built once, reused, and
        // not shown again while it is showing or while the host is finishing.
        val host = activity ?: return
        val dialog = loading ?: loadingDialog(host).also { loading = it }
        if (!host.isFinishing && !dialog.isShowing) dialog.show()
    }

    fun dismissLoading() {
        loading?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
        mPresenter.detachView()
    }
}
