/*
 * Sets the shared ActivityClass slots to this app's own splash, ad splash, home, declaim,
 * collection and about screens, so code reading the slots opens these classes.
 */
package com.elmemex.moduleproject

import com.elmemex.ad.SplashActivity
import com.elmemex.ad.SplashActivityAD
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elvitor.module.radio.ui.activity.AboutActivity
import com.elvitor.module.radio.ui.activity.CollectionActivity
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.elvitor.module.radio.ui.activity.RadioHomeMvpActivity

/** The app's Application: fills the ActivityClass slots that the shared screens open. */
class RadioApplication : BaseApplication() {
    override fun onCreate() {
        // The slots are filled only after the base class's onCreate, so anything that reads them
        // during super.onCreate still finds them unset.
        super.onCreate()
        ActivityClass.SPLASH_ACTIVITY = SplashActivity::class.java
        ActivityClass.SPLASH_ACTIVITY_AD = SplashActivityAD::class.java
        ActivityClass.HOME_ACTIVITY = RadioHomeMvpActivity::class.java
        ActivityClass.DECLAIM_ACTIVITY = DeclaimActivity::class.java
        ActivityClass.COllECTION_ACTIVITY = CollectionActivity::class.java
        ActivityClass.ABOUT_US_ACTIVITY = AboutActivity::class.java
    }
}
