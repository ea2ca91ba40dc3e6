package com.elmemex.base

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.elmemex.base.util.SPUtil

object ActivityClass {
    lateinit var SPLASH_ACTIVITY: Class<out Activity>
    lateinit var SPLASH_ACTIVITY_AD: Class<out Activity>
    lateinit var HOME_ACTIVITY: Class<out Activity>
    lateinit var COllECTION_ACTIVITY: Class<out Activity>

    lateinit var NOVEL_HOME_ACTIVITY: Class<out Activity>
    lateinit var DECLAIM_ACTIVITY: Class<out Activity>
    lateinit var ABOUT_US_ACTIVITY: Class<out Activity>

    private val isAgree = MutableLiveData<Boolean>()

    /**
     * Runs on first access to this object, so SPUtil must be usable by then. A missing
     * "AGREEMENT_KEY" key (AgreementDialog's flag) reads as false.
     */
    init {
        isAgree.value = SPUtil.getInstance().getBoolean("AGREEMENT_KEY", false)
    }

    fun isAgree() = isAgree
}
