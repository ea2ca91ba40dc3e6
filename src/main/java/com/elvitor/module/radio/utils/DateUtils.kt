/*
 * Maps Calendar's Sunday-first DAY_OF_WEEK, 1 to 7, onto a seven-name table by index.
 */
package com.elvitor.module.radio.utils

import java.util.Calendar

object DateUtils {
    private val WEEK = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * Today's weekday, e.g. "星期三".
     */
    fun getWeek(): String = WEEK[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]
}
