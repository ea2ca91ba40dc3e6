/*
 * Runs the account page. initView binds each row of the fragment's view to open another activity
 * or go back. setUserInfo fills in the user name from the single stored token entity, but only
 * while that token's expiry time is still ahead of the clock. User info is refreshed from both
 * onResume and every visibility change, so either path can update the name. Visibility changes
 * also rebuild the ad controller held in builder, which takes its banner and native containers
 * from this same view.
 */
package com.elvitor.module.radio.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.elmemex.ad.manager.AdController
import com.elmemex.base.ActivityClass
import com.elmemex.base.PrivacyStatementActivity
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.feedback.SendFeedbackActivity
import com.elmemex.base.util.lg
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.CountDownEvent
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.elvitor.module.radio.widget.TimingDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Account page. It registers with EventBus in initView and unregisters when its view is destroyed;
 * its CountDownEvent handler runs on the main thread.
 */
class MineMvpFragment : BaseFragment(), View.OnClickListener {


    private var viewRoot: LinearLayout? = null


    var builder: AdController? = null
    var dialog: TimingDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.radio_fragment_mine
    }

    override fun initView() {
        // viewRoot is looked up in the host activity's layout, not in this fragment's view, so it
        // stays null unless the activity itself holds that id.
        viewRoot = activity!!.findViewById(R.id.ll_view_root)
        EventBus.getDefault().register(this)
        lg("MineMvpFragment ")
        view!!.findViewById<TextView>(R.id.tv_about_us).setOnClickListener {
            startActivity(Intent(requireContext(), ActivityClass.ABOUT_US_ACTIVITY))
        }
        view!!.findViewById<TextView>(R.id.tv_collection).setOnClickListener {
            startActivity(Intent(requireContext(),ActivityClass.COllECTION_ACTIVITY))
        }

        view!!.findViewById<TextView>(R.id.tv_mine_feedback).setOnClickListener {
            startActivity(Intent(requireContext(), SendFeedbackActivity::class.java))
        }


        view!!.findViewById<TextView>(R.id.tv_mine_exit).setOnClickListener {
            // Exit hands off to the host activity's own back handling rather than finishing
            // anything here.
            mActivity.onBackPressed()
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_mine_qlbhyd).setOnClickListener {
            val intent = Intent(activity, DeclaimActivity::class.java)
            // DeclaimActivity gets its mode as the string extra "type", here "1".
            intent.putExtra("type", "1")
            startActivity(intent)
        }


        view!!.findViewById<RelativeLayout>(R.id.rl_mine_mzsm).setOnClickListener {
            // context becomes null once the fragment is detached, and a click is then ignored.
            if (context != null) {
                val intent = Intent(context, PrivacyStatementActivity::class.java)
                context!!.startActivity(intent)

            }
        }

    }


    /**
     * Runs on every visibility change. User info refreshes both ways. A new ad controller is built
     * each time the page becomes visible with its view made, replacing the previous one.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setUserInfo()
        if (isVisibleToUser && view != null) {
            builder = AdController.Builder(activity as Activity)
                    .setContainer(view!!.findViewById<FrameLayout>(R.id.ll_ad_banner))
                    .setNativeAdLayout(view!!.findViewById<FrameLayout>(R.id.ll_ad_native))
                    .setPage("setting_page")
                    .create()
            builder?.show()
        }
    }

    private fun setUserInfo() {
        // Every lookup step returns early on null, so a missing session, query or stored row
        // leaves the name view as it was; unique() yields at most one token row.
        val userTokenEntityDao = daoSession?.userTokenEntityDao ?: return
        val queryBuilder = userTokenEntityDao.queryBuilder() ?: return
        val query = queryBuilder.build() ?: return
        val entity = query.unique() ?: return
    if (TextUtils.isEmpty(entity.mExpiresTime.toString())) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // The token counts only while now is strictly before mExpiresTime. For example, with
        // expiry 1000, a time of 999 shows the name and a time of 1000 does not.
        if (currentTimeMillis < entity.mExpiresTime) {
            view?.findViewById<TextView>(R.id.user_name)?.apply {
                text = entity.mUserId

                // Inside apply, view still means the fragment's root view. The level label is
                // hidden whenever a valid user name is shown.
                view!!.findViewById<TextView>(R.id.user_level).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so the subscriber stays live only while the
        // view exists.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownEvent) {
    }

}
