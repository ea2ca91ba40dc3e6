/*
 * BaseActivity takes the layout id and action-bar flag from the overrides, and initView then sets
 * the title and fills the icon, label and version views.
 */
package com.elvitor.module.radio.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils
import com.elvitor.module.radio.R

import kotlinx.android.synthetic.main.radio_activity_about.*

/**
 * About screen: the app's icon, label and version name as the manifest gives them.
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.radio_activity_about

    override fun isActionBar(): Boolean = true

    override fun initView() {
        setTitleText(getString(R.string.browse_about_title))
        iv_about_icon.setImageDrawable(applicationInfo.loadIcon(packageManager))
        tv_about_name.text = applicationInfo.loadLabel(packageManager)
        // A missing version name becomes an empty string so the formatted text still shows.
        tv_about_version.text = getString(R.string.browse_version, PackageUtils.getVersionName(this) ?: "")
    }
}
