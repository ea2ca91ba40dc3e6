/*
 * Reads the app's own manifest meta-data and version name from the package manager, and turns a
 * missing package into null.
 */
package com.elmemex.base.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /** The manifest's application meta-data [key] as text, or null when absent. */
    @Suppress("DEPRECATION")
    fun getAppMetaData(context: Context, key: String): String? = try {
        // Without GET_META_DATA the metaData bundle is not filled in, and every key would read as
        // null.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
