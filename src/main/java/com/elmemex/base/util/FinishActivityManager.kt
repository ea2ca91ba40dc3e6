/*
 * Keeps one process-wide list of open activities with no duplicates; screens add and remove
 * themselves, and finishAll finishes whatever is still registered.
 */
package com.elmemex.base.util

import android.app.Activity

/** The open activities, so that exiting can finish them all. */
class FinishActivityManager private constructor() {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        // The list is copied and cleared before the loop, so removeActivity calls made while
        // finishing never touch the list being walked.
        val all = ArrayList(activities)
        activities.clear()
        all.forEach { if (!it.isFinishing) it.finish() }
    }

    companion object {
        private val manager = FinishActivityManager()

        fun getManager(): FinishActivityManager = manager
    }
}
