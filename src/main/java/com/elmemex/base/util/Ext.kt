package com.elmemex.base.util

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.elmemex.base.BaseApplication

/** Debug log under the tag "radio". */
fun lg(msg: String) {
    Log.d("radio", msg)
}

/** Debug log tagged with the caller's class name. */
fun lg(caller: Any, msg: String) {
    Log.d(caller.javaClass.simpleName, msg)
}

/** A short toast through the application context. */
fun toast(msg: String) {
    toast(BaseApplication.application, msg)
}

fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
