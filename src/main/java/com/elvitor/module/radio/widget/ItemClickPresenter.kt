package com.elvitor.module.radio.widget

import android.view.View

/**
 * Item的点击事件接口
 */
interface ItemClickPresenter<T> {

    /**
     * RecyclerView 子Item view 点击事件
     */
    fun onItemClick(view: View? = null, item: T)
}
