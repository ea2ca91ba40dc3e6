/*
 * Runs a two-step load: initView shows loading and asks the presenter for a token, and showToken
 * stores it in BaseApplication.token and only then requests RECOMMEND_CATEGORY, whose list fills
 * HotAdapter. Each end of the chain, whether list, invalid token or error, dismisses the loading
 * view. The located province comes from BaseApplication.locateCity at start and from LocateEvent
 * afterwards, and the fragment stays on EventBus from initView until onDestroyView.
 */
package com.elvitor.module.radio.ui.fragment

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixravo.greendao.radio.CategoryBean
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.bean.City
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.toast
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.mvp.recommend.RecommendContract
import com.elvitor.module.radio.mvp.recommend.RecommendPresenter
import com.elvitor.module.radio.ui.activity.ChannelMvpActivity
import com.elvitor.module.radio.ui.activity.ProvinceMvpActivity

import kotlinx.android.synthetic.main.radio_fragment_recommend.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * First home tab: fetches a platform token, then the recommended stations; leads to the province
 * and category screens and to the local radio of the located province.
 */
class RecommendMvpFragment : BaseMvpFragment<RecommendContract.View, RecommendPresenter>(),
    RecommendContract.View {

    private lateinit var hotAdapter: HotAdapter

    override fun getLayoutId(): Int = R.layout.radio_fragment_recommend

    override fun createPresenter(): RecommendPresenter = RecommendPresenter(this)

    override fun initView() {
        EventBus.getDefault().register(this)
        rl_recommend_province.setOnClickListener { toProvince(getString(R.string.browse_province), RadioConstant.PROVINCE) }
        rl_recommend_category.setOnClickListener { toProvince(getString(R.string.browse_category), RadioConstant.CATEGORY) }
        rl_recommend_native.setOnClickListener { toNative() }
        showLocation(BaseApplication.locateCity)
        recommendRecycler.layoutManager = LinearLayoutManager(mActivity)
        hotAdapter = HotAdapter(mActivity)
        recommendRecycler.adapter = hotAdapter
        showLoading()
        mPresenter.getAccessToken()
    }

    private fun toProvince(title: String, list: List<CategoryBean>) {
        val intent = Intent(mActivity, ProvinceMvpActivity::class.java)
        intent.putExtra("title", title)
        // The extra needs an ArrayList, so the constant list is copied into one.
        intent.putParcelableArrayListExtra("channel", ArrayList(list))
        startActivity(intent)
    }

    /** The PROVINCE entry whose name begins the located province, e.g. 广东 for 广东省. */
    private fun locatedProvince(): CategoryBean? {
        val province = BaseApplication.locateCity?.province ?: return null
        // Prefix rather than equality; the first PROVINCE entry that matches wins, and no located
        // province or no match gives null.
        return RadioConstant.PROVINCE.firstOrNull { province.startsWith(it.name) }
    }

    private fun toNative() {
        val entry = locatedProvince()
        when {
            // The province's channel id goes as a string under category_id, with type "native".
            entry != null -> IntentUtils.toActivity(mActivity, ChannelMvpActivity::class.java, mutableMapOf(
                "category_id" to entry.channelId.toString(),
                "title" to entry.name,
                "type" to "native"
            ))
            // A miss splits in two: no city yet means still locating, while a located province
            // missing from PROVINCE gets its own message.
            BaseApplication.locateCity == null -> toast(getString(R.string.browse_locating))
            else -> toast(getString(R.string.browse_no_province))
        }
    }

    private fun showLocation(city: City?) {
        // Shows the locating text until a city with a province is known.
        tv_recommend_locate.text = city?.province ?: getString(R.string.browse_locating)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocate(event: LocateEvent) {
        showLocation(event.city)
    }

    override fun showToken(token: String) {
        BaseApplication.token = token
        // The station request waits for the token to be stored, so the two calls run in order.
        mPresenter.getRadioByChannelId(RECOMMEND_CATEGORY)
    }

    override fun showRadioList(list: List<RadioEntity>) {
        dismissLoading()
        hotAdapter.setNewData(list)
    }

    override fun onTokenInvalid() {
        dismissLoading()
        // Clears the stored token and leaves the current list as it is.
        BaseApplication.token = null
        toast(getString(R.string.browse_token_invalid))
    }

    override fun onError(e: Throwable) {
        dismissLoading()
        // The error's own message is preferred over the generic failure text.
        toast(e.message ?: getString(R.string.browse_load_failed))
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        /** The platform's recommended category, as the net tab's grid. */
        const val RECOMMEND_CATEGORY = "439"
    }
}
