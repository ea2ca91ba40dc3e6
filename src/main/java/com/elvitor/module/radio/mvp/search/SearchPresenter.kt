/*
 * Connects the search view to SearchMode. searchRadio passes the presenter itself as the callback,
 * and both callback methods forward their argument unchanged to the view returned by getView().
 */
package com.elvitor.module.radio.mvp.search

import com.ixravo.greendao.radio.RadioEntity
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.baseclass.BasePresenter

class SearchPresenter(activity: BaseMvpFragment<*, *>) : BasePresenter<SearchContract.View>(), SearchContract.ModeCallBack {

    private val searchMode = SearchMode(activity)

    fun searchRadio(key: String) {
        searchMode.searchRadio(key, this)
    }

    override fun showSearchList(list: List<RadioEntity>) {
        getView().showSearchList(list)
    }

    override fun onError(e: Throwable) {
        getView().onError(e)
    }
}
