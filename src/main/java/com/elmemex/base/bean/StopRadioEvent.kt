package com.elmemex.base.bean

/**
 * Tells the playing screens what the notification or the sleep timer did: 1 playing, 2 paused,
 * 0 stopped, 100 next station, -100 previous station.
 */
data class StopRadioEvent(var status: Int)
