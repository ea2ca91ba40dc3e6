package com.elmemex.ad.bean.event

/**
 * Posted by the home when it shows, so a splash still open finishes.
 */
class FinishSplash(val boolean: Boolean)
