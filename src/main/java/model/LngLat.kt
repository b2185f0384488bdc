package model

/** 经纬度，经度在前（与 LatLng 相反） */
data class LngLat(val longitude: Double, val latitude: Double)
