/*
 * Shows stations marked collected, newest heard first, and lets the user un-collect them. The list
 * is read from the greenDAO store on every onResume. It is read again whenever a
 * CollectionFragmentShowEvent with isShow true arrives on the main thread, which the host posts
 * when its collected tab is shown. EventBus registration spans initView to onDestroy.
 */
package com.elvitor.module.radio.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixravo.greendao.db.gen.RadioEntityDao
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.lg
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.OnClickItemListener
import com.elvitor.module.radio.bean.event.CollectionFragmentShowEvent
import kotlinx.android.synthetic.main.radio_fragment_sub_collection.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionFragment: BaseFragment() {
    private var adapter: HotAdapter? = null

    /**
     * True from initView until the first onResume has loaded the list. Events arriving in between
     * are skipped, because that onResume loads the list anyway.
     */
    var isRefresh = false

    override fun getLayoutId() = R.layout.radio_fragment_sub_collection

    override fun initView() {
        adapter = HotAdapter(mActivity!!)
        adapter?.isNeedDelete = true
        adapter?.deleteListener = object : OnClickItemListener {
            // Un-collecting keeps the row and only clears its flag, so the station stays in
            // history. The adapter row is removed first, then the stored entity is updated.
            override fun onClick(any: Any) {
                val radioEntity = any as RadioEntity
                val index = adapter!!.data.indexOf(any)
                adapter!!.remove(index)
                radioEntity.collected = false
                BaseApplication.application.daoSession?.radioEntityDao?.update(radioEntity)
            }

        }
        recycler_collection.layoutManager = LinearLayoutManager(mActivity)
        recycler_collection.adapter = adapter
        isRefresh = true
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        update()
        isRefresh = false
    }

    /**
     * Runs on the main thread because update touches views; the isShow check lets a hide event
     * pass without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(fragmentShowEvent: CollectionFragmentShowEvent) {
        if (fragmentShowEvent.isShow && !isRefresh) {
            lg("CollectionFragment refreshData")
            update()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    private fun update() {
        val daoSession = BaseApplication.application.daoSession
        val radioEntityDao = daoSession?.radioEntityDao
        // A null session or DAO leaves list null. setNewData then gets null, and because
        // null?.isEmpty() is not true, the recycler stays visible rather than the empty image.
        val list = radioEntityDao?.queryBuilder()?.where(RadioEntityDao.Properties.Collected.eq(true))
                ?.orderDesc(RadioEntityDao.Properties.HeardTime)?.list()

        adapter?.setNewData(list)
        lg("CollectedMvpFragment update list==${list?.size}")
        if (list?.isEmpty() == true){
            gone(recycler_collection)
            visible(iv_empty)
        }else {
            gone(iv_empty)
            visible(recycler_collection)
        }
    }
}
