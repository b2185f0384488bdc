/*
 * Sets the map's zoom to 18 at once, keeping its current center.
 */
package com.branetra.location

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView

object ZoomToMapFunction : (TextureMapView) -> Unit {
    override fun invoke(mapView: TextureMapView) {
        mapView.map.moveCamera(CameraUpdateFactory.zoomTo(18f))
    }
}
