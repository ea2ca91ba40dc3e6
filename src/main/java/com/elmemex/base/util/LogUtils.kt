/*
 * Error and info logging under the tag "radio" unless one is given; a null message is logged as
 * the text "null".
 */
package com.elmemex.base.util

import android.util.Log

object LogUtils {
    private const val TAG = "radio"

    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }
}
