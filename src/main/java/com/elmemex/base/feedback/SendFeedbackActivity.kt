/*
 * Sends or keeps the user's feedback text. The screen closes in either case and stays open only
 * when the text is empty.
 */
package com.elmemex.base.feedback

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.elmemex.base.R
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast

/**
 * Feedback: the message goes to the mail app (to base_feedback_mail) when one is installed,
 * otherwise it is kept in SPUtil under "feedback".
 */
class SendFeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.base_activity_feedback

    override fun isActionBar(): Boolean = true

    override fun initView() {
        setTitleText(getString(R.string.base_feedback_title))
        // initView runs after BaseActivity has put the layout under the title bar, so the button
        // is already in the view tree.
        findViewById<View>(R.id.base_feedback_send)!!.setOnClickListener { send() }
    }

    private fun send() {
        val msg = findViewById<EditText>(R.id.base_feedback_text)!!.text.toString().trim()
        // Text made only of spaces trims to empty, so it gets the same prompt.
        if (msg.isEmpty()) {
            toast(this, "请输入反馈内容")
            return
        }
        // Only mail apps match ACTION_SENDTO with a mailto: URI. The subject is the app's label
        // followed by the feedback title.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.base_feedback_mail)))
            .putExtra(Intent.EXTRA_SUBJECT, applicationInfo.loadLabel(packageManager).toString() + getString(R.string.base_feedback_title))
            .putExtra(Intent.EXTRA_TEXT, msg)
        if (mail.resolveActivity(packageManager) != null) {
            startActivity(mail)
        } else {
            // This is a single key, so a later message replaces an earlier one.
            SPUtil.getInstance().putString("feedback", msg)
            toast(this, "感谢您的反馈")
        }
        finish()
    }
}
