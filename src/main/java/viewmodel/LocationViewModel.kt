/*
 * Searches for places near the last fix using the current keyword, and remembers the one place
 * picked. Each search cancels the previous search job, and refreshCurrent repeats the stored
 * keyword.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import poi.searchPoi
import utils.lastLocation

/**
 * 位置选择（LocationActivity）：pois 为设备所在处附近的地点（按 search 的关键字），selected 为选中的一个。
 */
class LocationViewModel : ViewModel() {
    private val found = MutableStateFlow<List<PoiItem>>(emptyList())
    private val chosen = MutableStateFlow<PoiItem?>(null)
    val pois: StateFlow<List<PoiItem>> = found
    val selected: StateFlow<PoiItem?> = chosen
    /**
     * Saved even when there is no fix yet, so refreshCurrent can repeat it once a location
     * arrives.
     */
    private var keyword = ""
    private var job: Job? = null

    /** 按最近一次定位（requestLocation）重新查附近的地点 */
    fun refreshCurrent() = search(keyword)

    /** 查附近名称或地址含 query 的地点；还没有定位时不查 */
    fun search(query: String) {
        keyword = query
        // With no fix, the keyword is kept but pois keep their previous value.
        val here = lastLocation ?: return
        // Cancels any older search before starting this one.
        job?.cancel()
        job = viewModelScope.launch {
            found.value = searchPoi(query, LatLonPoint(here.latitude, here.longitude))
        }
    }

    fun select(poi: PoiItem) {
        chosen.value = poi
    }
}
