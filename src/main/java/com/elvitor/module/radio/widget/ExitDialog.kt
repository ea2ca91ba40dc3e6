/*
 * A full-width exit prompt anchored to the bottom of the host activity, which also loads a native
 * ad into its layout when created. onCreate sets the content view, then sizes the window, then
 * wires the buttons, so the views exist before listeners are attached. The cancel button posts an
 * exit event and closes every activity tracked by the application; the confirm button only sends
 * the user to the home screen.
 */
package com.elvitor.module.radio.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.elmemex.ad.manager.AdController
import com.elmemex.base.BaseApplication
import com.elmemex.base.bean.ExitEvent
import com.elvitor.module.radio.R

import org.greenrobot.eventbus.EventBus

class ExitDialog(private val mActivity: Activity) : Dialog(mActivity, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_exit_dialog)
        setUpWindow()
        initView()
    }

    /**
     * The attributes are edited and then set back on the window, because the window applies
     * changes only when they are reassigned.
     */
    private fun setUpWindow() {
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
    }

    private fun initView() {
        findViewById<TextView>(R.id.exit_cancel).setOnClickListener {
            EventBus.getDefault().post(ExitEvent(true))
            BaseApplication.application.activityManage.finishAll()
            dismiss()
            mActivity.finish()
        }

        findViewById<TextView>(R.id.exit_confirm).setOnClickListener {
            val intent = Intent(Intent.ACTION_MAIN)
            // This intent opens the home screen as its own task, so the app moves to the
            // background while its activities stay alive.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            mActivity.startActivity(intent)
            dismiss()
        }

        findViewById<FrameLayout>(R.id.empty_view).setOnClickListener {
            dismiss()
        }
        AdController.Builder(mActivity).setNativeAdLayout(findViewById<FrameLayout>(R.id.ll_native_ad))
                .setPage("exit_page")
                .create().show()
    }
}
