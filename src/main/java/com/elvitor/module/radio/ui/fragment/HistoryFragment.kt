/*
 * Shows stations marked heard, newest HeardTime first, reloading from the greenDAO store on each
 * onResume. Deleting here removes the database row itself, so a collected station also drops out
 * of the collected list on its next reload. It reuses the collection layout, so its views have the
 * same ids.
 */
package com.elvitor.module.radio.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixravo.greendao.db.gen.DaoSession
import com.ixravo.greendao.db.gen.RadioEntityDao
import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.lg
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.OnClickItemListener
import kotlinx.android.synthetic.main.radio_fragment_sub_collection.*

class HistoryFragment : BaseFragment() {
    private var adapter: HotAdapter? = null
    // Read once when the fragment is constructed; later calls use this captured session.
    private var daoSession: DaoSession? = BaseApplication.application.daoSession

    override fun getLayoutId(): Int = R.layout.radio_fragment_sub_collection

    override fun initView() {
        adapter = HotAdapter(mActivity!!)
        adapter?.isNeedDelete = true
        adapter?.deleteListener = object : OnClickItemListener {
            override fun onClick(any: Any) {
                val radioEntity = any as RadioEntity
                val index = adapter!!.data.indexOf(any)
                adapter!!.remove(index)
                // Unlike the collection tab, this deletes the row rather than clearing the heard
                // flag.
                daoSession?.radioEntityDao?.delete(radioEntity)
            }
        }
        recycler_collection.layoutManager = LinearLayoutManager(mActivity)
        recycler_collection.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        update()
    }

    private fun update() {
        val radioEntityDao = daoSession?.radioEntityDao
        // Same query shape as the collected tab but filtered on Heard. A null session gives a null
        // list, which leaves the recycler shown.
        val list = radioEntityDao?.queryBuilder()?.where(RadioEntityDao.Properties.Heard.eq(true))
                ?.orderDesc(RadioEntityDao.Properties.HeardTime)?.list()

        adapter?.setNewData(list)
        lg("HistoryFragment update list==${list?.size}")
        if (list?.isEmpty() == true){
            visible(iv_empty)
            gone(recycler_collection)
        }else {
            gone(iv_empty)
            visible(recycler_collection)
        }
    }
}
