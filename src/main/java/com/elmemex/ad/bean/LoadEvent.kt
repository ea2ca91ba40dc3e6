package com.elmemex.ad.bean

/**
 * Posted to let the splash finish once loading is done.
 */
class LoadEvent(val isFinish: Boolean)
