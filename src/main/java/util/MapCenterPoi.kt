/*
 * Holds the current map center in one shared place, updated by callers and read when looking up
 * nearby places.
 */
package util

import model.LngLat

/** 地图中心点：定位后或相机停下时更新，附近的地点按它查找 */
object MapCenterPoi {
    /**
     * The center is null until the first update, and only update can change it.
     */
    var center: LngLat? = null
        private set

    fun update(lngLat: LngLat) {
        center = lngLat
    }
}
