/*
 * Data class event wrapping one mutable City, compared by value.
 */
package com.elvitor.module.radio.bean.event

import com.elmemex.base.bean.City

data class LocateEvent(var city: City)
