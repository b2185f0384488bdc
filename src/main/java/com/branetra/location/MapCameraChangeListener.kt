/*
 * Keeps one pin on the map's visual center after each camera move and shares that point with the
 * rest of the screen. Movement in progress is ignored. Only the end of a move clears the map,
 * re-adds the pin, stores the center in MapCenterPoi and asks the view model to preload nearby
 * POIs.
 */
package com.branetra.location

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point

import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.MarkerOptions
import com.branetra.R

import model.LngLat

import poi.PoiViewModel

import util.MapCenterPoi
import utils.screenWidth

class MapCameraChangeListener(
    private val view: TextureMapView,
    private val map: AMap,
    private val context: Context,
    private val poiViewModel: PoiViewModel
) : AMap.OnCameraChangeListener {
    override fun onCameraChange(cameraPosition: CameraPosition) {
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        // Marks the point under the center of the map view
        val centerX = screenWidth() / 2
        val centerY = view.height / 2
        // x comes from the screen width and y from the view's height. The point matches the view's
        // center only when the view spans the full screen width. For example, a 1080 px wide
        // screen gives x = 540.
        val center = map.projection.fromScreenLocation(Point(centerX, centerY))
        // Clearing first drops the previous pin so pins don't pile up; any other overlay on the
        // map goes too.
        map.clear()
        map.addMarker(
            MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.location_on
                        )
                    )
                )
                .setFlat(true)
                .position(center)
        )
        MapCenterPoi.update(LngLat(center.longitude, center.latitude))
        poiViewModel.preloadNearbyPoiData()
    }
}
