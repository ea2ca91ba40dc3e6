/*
 * Runs the network radio page, which holds a three-column grid of recommended stations and a
 * linear list of hot stations. The grid is filled asynchronously through RecommendPresenter, while
 * the hot list is filled at once from RadioConstant.LIST. showRadioList refills entityList in
 * place, and that is the same list object the grid adapter holds. Two header icons open
 * ChannelMvpActivity with a category id and a title. onResume builds a new ad controller every
 * time the page resumes.
 */
package com.elvitor.module.radio.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elmemex.base.util.toast
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.RecomendGridAdapter
import com.elvitor.module.radio.mvp.recommend.RecommendContract
import com.elvitor.module.radio.mvp.recommend.RecommendPresenter
import com.elvitor.module.radio.ui.activity.ChannelMvpActivity

import kotlinx.android.synthetic.main.fragment_net_channel.*

class NetChannelMVPFragment :
        BaseMvpFragment<RecommendContract.View, RecommendPresenter>(),
        RecommendContract.View,
        View.OnClickListener {
    // Shared by reference with RecomendGridAdapter and assigned only in initSuggestAdapter, so
    // updates must mutate it rather than reassign it.
    lateinit var entityList: ArrayList<RadioEntity>
    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(mActivity, true);
        // showRadioList needs entityList, which is only assigned below in initSuggestAdapter, so
        // the presenter's answer must arrive after initView returns.
        mPresenter.getRadioByChannelId("439")

        iv_open_hots.setOnClickListener(this)
        iv_open_suggests.setOnClickListener(this)
        initSuggestAdapter()
        initHotAdapter()
    }


    var builder: AdController? = null
    override fun onResume() {
        super.onResume()
        // view!! requires that onResume runs after the fragment's view has been created.
        builder = AdController.Builder(activity as Activity)
                .setContainer(view!!.findViewById<FrameLayout>(R.id.recommend_net_ll_ad))
                .setNativeAdLayout(view!!.findViewById<FrameLayout>(R.id.ll_ad_insert))
                .setPage("network_page")
                .create()
        builder?.show()
    }

    lateinit var hotAdapter: HotAdapter
    private fun initSuggestAdapter() {
        rv_tuijian.layoutManager = GridLayoutManager(activity, 3)
        entityList = ArrayList()
        rv_tuijian.adapter = RecomendGridAdapter(entityList, mActivity)
    }

    private fun initHotAdapter() {
        hotRadio_netChanel.layoutManager = LinearLayoutManager(mActivity)
        hotAdapter = HotAdapter(mActivity)
        hotRadio_netChanel.adapter = hotAdapter
        // The hot list comes from a fixed constant, not from the presenter.
        hotAdapter.setNewData(RadioConstant.LIST)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_net_channel
    }

    override fun createPresenter(): RecommendPresenter {
        return RecommendPresenter(this)
    }

    override fun showRadioList(list: List<RadioEntity>) {
        dismissLoading()
        // Old items are dropped on every response, but the adapter is notified only when new items
        // were added.
        entityList.clear()
        if (list.isNotEmpty()) {
            entityList.addAll(list)
            rv_tuijian.adapter?.notifyDataSetChanged()
        }
    }


    override fun onError(e: Throwable) {
        dismissLoading()
        // Uses the exception's message, or falls back to the load-failed string when it has none.
        toast(e.message ?: getString(R.string.browse_load_failed))
    }


    override fun onClick(v: View?) {

        // Ids are compared against the two header icons, so any other click does nothing.
        when (v?.id) {
            iv_open_hots.id -> {
                // "439" is the same category requested in initView. The map entries become the
                // "category_id" and "title" extras.
                IntentUtils.toActivity(mActivity, ChannelMvpActivity::class.java, mutableMapOf(
                        "category_id" to "439",
                        "title" to "热门电台"
                ))
            }
            iv_open_suggests.id -> {
                IntentUtils.toActivity(mActivity, ChannelMvpActivity::class.java, mutableMapOf(
                        "category_id" to "440",
                        "title" to "最新推荐"
                ))
            }
        }
    }

    override fun onTokenInvalid() {
    }

    override fun showToken(token: String) {
    }

}
