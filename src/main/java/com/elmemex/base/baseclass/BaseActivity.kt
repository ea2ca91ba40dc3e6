package com.elmemex.base.baseclass

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elmemex.base.BaseApplication
import com.elmemex.base.R
import com.elmemex.base.util.FinishActivityManager
import com.ixravo.greendao.db.gen.DaoSession
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Sets the layout from [getLayoutId] (under a title bar when [isActionBar]) and then calls [initView].
 * The title bar's ids are base_title_bar, base_back, base_title, base_right and base_content.
 */
abstract class BaseActivity : RxAppCompatActivity() {
    lateinit var mContext: Activity
    val daoSession: DaoSession get() = BaseApplication.application.daoSession
    private var loading: Dialog? = null

    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun isActionBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        FinishActivityManager.getManager().addActivity(this)
        if (isActionBar()) {
            setContentView(R.layout.base_title_bar)
            layoutInflater.inflate(getLayoutId(), findViewById<FrameLayout>(R.id.base_content), true)
            findViewById<View>(R.id.base_back)?.setOnClickListener { finish() }
        } else {
            setContentView(getLayoutId())
        }
        initView()
    }

    fun setTitleText(text: String?) {
        findViewById<TextView>(R.id.base_title)?.text = text
    }

    /** Shows the title bar's right text with [icon] (0 for none) on its left; a tap calls [listener]. */
    fun setRightTextAndIcon(text: String?, icon: Int, listener: View.OnClickListener?) {
        findViewById<TextView>(R.id.base_right)?.apply {
            this.text = text
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            setOnClickListener(listener)
            visibility = View.VISIBLE
        }
    }

    fun showLoading() {
        val dialog = loading ?: loadingDialog(this).also { loading = it }
        if (!isFinishing && !dialog.isShowing) dialog.show()
    }

    fun dismissLoading() {
        loading?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        dismissLoading()
        FinishActivityManager.getManager().removeActivity(this)
        super.onDestroy()
    }
}

/** A plain spinner that the user cannot dismiss; the screen dismisses it when its data arrives. */
internal fun loadingDialog(context: Context): Dialog = Dialog(context).apply {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(ProgressBar(context))
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    setCancelable(false)
}
