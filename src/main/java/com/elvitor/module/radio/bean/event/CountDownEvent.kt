/*
 * Event holding one mutable, nullable time string, compared by identity.
 */
package com.elvitor.module.radio.bean.event

class CountDownEvent(var timeStr: String?)
