/*
 * Data class bundling a playing flag with an image string and a title, all mutable.
 */
package com.elmemex.base.bean

data class PlayEvent(var isPlaying: Boolean, var image: String,var title: String)
