package viewmodel

import poi.PoiViewModel

/** 搜索位置页面（SearchLocationActivity）的地图选点 */
class SearchLocationViewModel : PoiViewModel()
