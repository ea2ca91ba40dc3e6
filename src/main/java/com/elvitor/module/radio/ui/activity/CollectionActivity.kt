package com.elvitor.module.radio.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elvitor.module.radio.R
import com.elvitor.module.radio.ui.fragment.CollectedMvpFragment

/**
 * Full-screen host of CollectedMvpFragment (collected and heard stations), which has its own title
 * bar with back.
 */
class CollectionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.radio_activity_collection

    override fun isActionBar(): Boolean = false

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_collection, CollectedMvpFragment())
            .commit()
    }
}
