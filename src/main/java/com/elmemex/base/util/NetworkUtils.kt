package com.elmemex.base.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    /** True when the active network is connected. */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /** True when there is an active network that is available. */
    @Suppress("DEPRECATION")
    fun isAvailable(context: Context): Boolean = activeNetwork(context)?.isAvailable == true
}
