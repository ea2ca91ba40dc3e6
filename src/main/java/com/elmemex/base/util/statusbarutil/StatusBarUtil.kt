/*
 * Makes an activity's status bar transparent and laid over the content, optionally with dark
 * icons, then pads the layout's root so it starts below the bar.
 */
package com.elmemex.base.util.statusbarutil

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {
    /**
     * Transparent status bar over the content; the layout's root keeps clear of it
     * (fitsSystemWindows). [dark] asks for dark status-bar icons (API 23+).
     */
    @Suppress("DEPRECATION")
    fun setImmersiveStatusBar(activity: Activity, dark: Boolean) {
        val window = activity.window
        // With the translucent flag set, the bar would be tinted instead of taking the color set
        // below, so it is cleared and the window draws the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        // The first child of the content frame gets padding for the bar; requestApplyInsets sends
        // the insets again when the view is already attached.
        activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let {
            it.fitsSystemWindows = true
            it.requestApplyInsets()
        }
    }
}
