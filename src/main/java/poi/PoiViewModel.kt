/*
 * Searches AMap points of interest and holds the results and the chosen point for a map picker.
 * searchPoi turns the callback-based search into a suspending call. The view model searches either
 * around MapCenterPoi's center or by keyword. Before either kind of search, it cancels the pending
 * nearby job so that job cannot overwrite the list afterwards.
 */
package poi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.appContext
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import util.MapCenterPoi
import kotlin.coroutines.resume

/** 周边搜索的半径（米） */
const val NEARBY_RADIUS = 2000

/**
 * AMap 的地点搜索：名称或地址含 keyword 的地点；有 center 时只查它 radius 米以内的（近的在前）。
 * 搜索失败时得到空列表。
 */
suspend fun searchPoi(keyword: String, center: LatLonPoint?, radius: Int = NEARBY_RADIUS): List<PoiItem> =
    suspendCancellableCoroutine { cont ->
        val search = PoiSearch(appContext(), PoiSearch.Query(keyword, "", "").apply { pageSize = 20 })
        // Without a center, the search is not limited by distance.
        if (center != null) search.bound = PoiSearch.SearchBound(center, radius)
        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult, rCode: Int) {
                // isActive avoids resuming a coroutine that was already cancelled. Any result code
                // other than success gives an empty list.
                if (cont.isActive) cont.resume(if (rCode == AMapException.CODE_AMAP_SUCCESS) result.pois else emptyList())
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
        })
        // Results arrive only through the listener. Cancelling the coroutine does not stop the
        // search; its result is then dropped.
        search.searchPOIAsyn()
    }

/**
 * 地图选点：poiResultList 为地图中心周边或按关键字搜到的地点，currentPoi 为选中的一个。
 */
open class PoiViewModel : ViewModel() {
    private val current = MutableStateFlow<PoiItem?>(null)
    private val results = MutableStateFlow<List<PoiItem>>(emptyList())
    val currentPoi: StateFlow<PoiItem?> = current
    val poiResultList: StateFlow<List<PoiItem>> = results
    private var nearby: Job? = null

    fun selectPoi(item: PoiItem) {
        current.value = item
    }

    /** 地图中心（MapCenterPoi）周边的地点 */
    fun preloadNearbyPoiData() {
        // Nothing happens until the map center is known.
        val center = MapCenterPoi.center ?: return
        nearby?.cancel()
        nearby = viewModelScope.launch {
            results.value = searchPoi("", LatLonPoint(center.latitude, center.longitude))
        }
    }

    /** 按关键字搜索地址；关键字为空时回到地图中心周边的地点 */
    suspend fun query(query: String) {
        // A blank keyword switches back to nearby results, which load in their own job rather than
        // inside this call.
        if (query.isBlank()) return preloadNearbyPoiData()
        nearby?.cancel()
        results.value = searchPoi(query, null)
    }
}
