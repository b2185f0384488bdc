/*
 * Keeps a list of registered activities without duplicates. unregister removes one, and an
 * activity that was never registered is ignored.
 */
package base

import android.app.Activity

/**
 * 活动登记：记录存活的活动，便于统一结束
 */
object ActivityRegistry {

    private val activities = mutableListOf<Activity>()

    fun register(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun unregister(activity: Activity) {
        activities.remove(activity)
    }
}
