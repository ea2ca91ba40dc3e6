/*
 * Shows a consent dialog that sits at the bottom of the screen at full width, with text linking to
 * the user service agreement and privacy policy screens. The companion's showDialog checks a
 * stored flag first. Once the user has agreed, the given action runs at once. Otherwise the dialog
 * is shown: agreeing stores the flag and runs the action, and declining finishes the calling
 * activity.
 */
package com.elmemex.ad

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.elmemex.base.ActivityClass
import com.elmemex.base.PrivacyStatementActivity
import com.elmemex.base.util.SPUtil
import kotlinx.android.synthetic.main.dialog_agreement_new.*

class AgreementDialog(context:Context): Dialog(context) {

    init {
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        window?.decorView?.setPadding(0,0,0,0)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The content is set here rather than in onCreate, so the layout's views exist right after
        // construction and the click setters can be called before show().
        setContentView(R.layout.dialog_agreement_new)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        val userService = SpannableString("《用户服务协议》")
        val privacyPolicy = SpannableString("《隐私政策》")
        // Posted so the scroll runs after the content is laid out and its height is known, leaving
        // the view scrolled to the bottom.
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
        userService.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {//用户服务协议
                val intent = Intent(context,ActivityClass.DECLAIM_ACTIVITY)
                intent.putExtra("type","3")
                context.startActivity(intent)
            }
        },0,userService.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置隐私政策的点击事件
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {//隐私政策
                context.startActivity(Intent(context, PrivacyStatementActivity::class.java))
            }
        },0,privacyPolicy.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder().append("尊敬的用户欢迎使用“$appName”" +
                "\n在您使用前请仔细阅读").append(userService).append("和").append(privacyPolicy)
            .append(",包括将严格遵守您同意的各项条款使用您的信息,以便为您提供更好的服务。\n点击“同意”意味着您以阅读并同意。")
        agreementContent.text = builder
        // Without LinkMovementMethod, the ClickableSpans inside the text would not receive taps.
        agreementContent.movementMethod = LinkMovementMethod.getInstance()
    }

    // Replaces the yes button's listener. The callback receives this dialog so it can dismiss it.
    fun setOnPositiveClick(unit:(Dialog) ->Unit){
        yes.setOnClickListener {
            unit(this)
        }
    }

    fun setOnNegativeClick(unit:(Dialog) ->Unit){
        no.setOnClickListener {
            unit(this)
        }
    }

    companion object{
        private const val AGREEMENT_KEY = "AGREEMENT_KEY"

        fun showDialog(activity: Activity,agreementAction:()->Unit){
            if(SPUtil.getInstance().getBoolean(AGREEMENT_KEY)){
                agreementAction()
            }else{
                val dialog = AgreementDialog(activity)
                // The dialog is not cancelable, so back or outside taps cannot close it and the
                // user must pick one of the two buttons.
                dialog.setCancelable(false)
                dialog.setOnPositiveClick {
                    it.dismiss()
                    // The flag is written before the action runs, so any later showDialog call
                    // skips the dialog.
                    SPUtil.getInstance().putBoolean(AGREEMENT_KEY, true)
                    agreementAction()
                }
                dialog.setOnNegativeClick {
                    it.dismiss()
                    activity.finish()
                }
                dialog.show()
            }
        }

    }
}
