/*
 * Full-screen variant that only shows the start_page splash ad through AdController, with no
 * agreement dialog, config request or EventBus listeners. It consumes back and home, and checkIn
 * opens the home activity and finishes.
 */
package com.elmemex.ad

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.elmemex.ad.manager.AdController
import com.elmemex.base.ActivityClass
import com.elmemex.base.BaseApplication
import com.elmemex.base.util.lg

class SplashActivityAD : AppCompatActivity() {

    lateinit var builder: AdController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_ad)
        BaseApplication.isFromStart = true
        // Assigned here before show, since reading a lateinit property before it is set throws.
        builder = AdController.Builder(this)
            .setPage("start_page")
            .setContainer(findViewById(R.id.splash_container_ad))
            .setSkipView(findViewById(R.id.skip_view_ad))
            .setLogo(findViewById(R.id.app_log_ad))
            .create()

        builder.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the flag is reset, because this screen holds no subscriptions or EventBus
        // registration.
        BaseApplication.isFromStart = false
    }

    fun checkIn() {
        lg(this, "SplashActivityAD checkIn")

        // Unlike SplashActivity.checkIn, this does not set isFromStart before finishing.
        startActivity(Intent(this, ActivityClass.HOME_ACTIVITY))
        finish()

    }
}
