/*
 * Hosts a two-tab page that switches between the collected-stations list and the listening-history
 * list inside a ViewPager. Tab taps and swipes both end in toCollection or toHistory. Each of
 * these first clears both tab headers through resetTitle, then highlights one header, shows its
 * underline and moves the pager. Showing the collected tab also posts a
 * CollectionFragmentShowEvent so CollectionFragment reloads from the database. The pager pages are
 * fixed instances built in initView: index 0 is collected and index 1 is history.
 */
package com.elvitor.module.radio.ui.fragment

import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.lg
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.CollectionFragmentShowEvent
import kotlinx.android.synthetic.main.radio_fragment_collected.*

/**
 *  已添加和历史界面
 */
public class CollectedMvpFragment: BaseFragment(), View.OnClickListener {
    // Assigned in initView; because it is lateinit, reading it before then throws.
    private lateinit var fragmentAdapter: FragmentAdapter
    // The order of this list defines the pager positions (0 collected, 1 history), which
    // onPageSelected and the two to* methods rely on.
    private val fragmentList: MutableList<BaseFragment> = ArrayList<BaseFragment>()


    override fun getLayoutId(): Int {
        return R.layout.radio_fragment_collected
    }

    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(mActivity, true)
        lg("CollectedMvpFragment ")
        fragmentList.add(CollectionFragment())
        fragmentList.add(HistoryFragment())
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        fragmentAdapter = FragmentAdapter(childFragmentManager, fragmentList)
        rl_collect.setOnClickListener(this)
        rl_history.setOnClickListener(this)
        title_left_text.setOnClickListener(this)
        mineViewpager.adapter = fragmentAdapter
        mineViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes land here, and the to* methods then set currentItem to the page already
            // selected; ViewPager treats that as no change, so it does not loop back into this
            // listener.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        toCollection()
                    }
                    1 -> {
                        toHistory()
                    }
                }
            }
        })
    }


    private fun toHistory() {
        resetTitle()
        // setTextAppearance(int) without a Context exists only from API 23, so older devices fall
        // back to changing just the text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_history.setTextAppearance(R.style.colorTextBlack)
        } else {
            tv_history.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black))
        }
        mineViewpager.currentItem = 1
        iv_bottom_history.visibility = View.VISIBLE
    }

    private fun toCollection() {
        resetTitle()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_collect.setTextAppearance(R.style.colorTextBlack)
        } else {
            tv_collect.setTextColor(ContextCompat.getColor(mActivity!!, R.color.black))
        }
        mineViewpager.currentItem = 0
        iv_bottom_collect.visibility = View.VISIBLE
        // The collected list reloads, so a removal in the history tab shows there too.
        org.greenrobot.eventbus.EventBus.getDefault().post(CollectionFragmentShowEvent(true))
    }

    // Returns both headers to the unselected look and hides both underlines, so each caller only
    // has to mark its chosen tab.
    private fun resetTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_collect.setTextAppearance(R.style.colorTextColorLight)
            tv_history.setTextAppearance(R.style.colorTextColorLight)
        } else {
            tv_collect.setTextColor(ContextCompat.getColor(mActivity!!, R.color.radio_text_light))
            tv_history.setTextColor(ContextCompat.getColor(mActivity!!, R.color.radio_text_light))
        }
        iv_bottom_collect.visibility = View.GONE
        iv_bottom_history.visibility = View.GONE
    }

    // A tap on either tab goes through the same path as a swipe, so headers, underline and pager
    // stay in step whichever way the user switches.
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == rl_collect.id) {
            toCollection()
        } else if (id == rl_history.id) {
            toHistory()
        }else if (id == title_left_text.id) {
            // The back text closes the whole host activity, not just this fragment.
            activity!!.finish()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lg("CollectedMvpFragment isVisibleToUser==$isVisibleToUser")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    // Serves the prebuilt instances from the list. FragmentPagerAdapter calls getItem only when a
    // page has no attached fragment yet, so the same two objects are reused.
    inner class FragmentAdapter(fm: FragmentManager, private val fraglist: List<BaseFragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fraglist[position]
        }

        override fun getCount(): Int {
            return fraglist.size
        }
    }
}
