/*
 * Inflates radio_activity_native in onCreate and does nothing more. The paging and adapter fields
 * mirror those of ChannelMvpActivity, but nothing in this class reads or sets them.
 */
package com.elvitor.module.radio.ui.activity

import android.os.Bundle

import com.ixravo.greendao.radio.RadioEntity
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HotAdapter

/**
 * 本地
 */
class NativeActivity: RxAppCompatActivity() {
    lateinit var hotAdapter: HotAdapter
    lateinit var entityList: ArrayList<RadioEntity>
    var isLoadMore = false
    var channelId = ""
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.radio_activity_native)
    }

}
