/*
 * Shows a title and a body text chosen by the intent's "type" extra. Values "1", "3" and "4" each
 * pick fixed string resources, and for "3" the body is formatted with the APP_NAME meta-data. Any
 * other value leaves the layout's own text.
 */
package com.elvitor.module.radio.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils
import com.elvitor.module.radio.R

import kotlinx.android.synthetic.main.activity_declaim.*

class DeclaimActivity:BaseActivity(){

    var type=""

    override fun getLayoutId(): Int =R.layout.activity_declaim

    override fun initView() {
        // A missing extra reaches a non-null property here.
        type=intent.getStringExtra("type")
        if(type.equals("1")){
            tv_title.text=getString(R.string.app_qlbhyd_title)
            tv_content.text=getString(R.string.app_qlbhyd_content)
        }else if(type.equals("3")){
            tv_title.text=getString(R.string.app_fwxy_title)
            tv_content.text=String.format(getString(R.string.user), PackageUtils.getAppMetaData(this, "APP_NAME"))
        }else if(type.equals("4")){
            tv_title.text=getString(R.string.app_yszc_title)
            tv_content.text=getString(R.string.android_yszc)
        }
    }

    override fun isActionBar() = true
}
