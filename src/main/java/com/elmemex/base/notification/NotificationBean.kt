package com.elmemex.base.notification

import android.graphics.Bitmap

/**
 * What the playing notification shows. pendingCls is the activity a tap on it opens.
 */
class NotificationBean(var title: String?) {
    var imageBitmap: Bitmap? = null
    var content: String? = null
    var pendingCls: Class<*>? = null
    var isPlaying = false
    var type = 0
}
