/*
 * Keeps the last successful location fix and uses it for every map request: nearby contents of two
 * kinds, the help message list, and sending a help message. Each request goes through load, which
 * skips the call until updateLocation has stored a fix and reports failures with showToast.
 * Results land in StateFlows for the UI, and markers and selected only track the map markers the
 * UI adds and picks.
 */
package mutualassistance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.Marker
import com.branetra.map.ContentBean
import com.branetra.map.HelpBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.helpList
import network.nearbyContents
import network.sendHelp
import network.unreadMessageCount

/**
 * 互助地图：我的位置附近的活动（我能）与求助（我需）内容作地图上的标记，附近的求助消息列表，
 * 发求助消息，未读消息数。位置未知（尚未定位成功）时不加载。请求失败时提示，数据不变。
 */
class MutualAssistanceViewModel : ViewModel() {

    /**
     * Only a successful fix is stored here. A later failed fix keeps the older location.
     */
    private var location: AMapLocation? = null
    private val unread = MutableStateFlow(0)
    private val nearby = MutableStateFlow<List<ContentBean>>(emptyList())
    private val help = MutableStateFlow<List<ContentBean>>(emptyList())
    private val helps = MutableStateFlow<List<HelpBean>>(emptyList())
    private val markers = mutableListOf<Marker>()
    private var selected: Marker? = null

    fun unreadCount(): StateFlow<Int> = unread
    fun nearbyContents(): StateFlow<List<ContentBean>> = nearby
    fun helpContents(): StateFlow<List<ContentBean>> = help
    fun helpList(): StateFlow<List<HelpBean>> = helps

    /** 已有我的位置 */
    fun isInitialized(): Boolean = location != null

    /** 定位结果：成功的记为我的位置，失败的提示原因 */
    fun updateLocation(location: AMapLocation) {
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) this.location = location
        else showToast(location.errorInfo)
    }

    fun addMarker(marker: Marker) {
        markers += marker
    }

    /** 从地图上移除这个标记 */
    fun removeMarker(marker: Marker) {
        markers -= marker
        marker.remove()
    }

    fun selectMarker(marker: Marker) {
        selected = marker
    }

    fun selectedMarker(): Marker? = selected

    /** 重新加载附近的活动与求助消息 */
    fun refresh() {
        // Help markers and the unread count are not reloaded here; loadHelpMarkers and
        // loadUnreadCount must be called separately.
        loadNearby()
        loadHelpList()
    }

    /**
     * 3 and 4 are Java-side type codes sent to the server. The ContentBeans that come back carry
     * type one lower.
     */
    fun loadNearby() = load { nearby.value = ApiClient.service().nearbyContents(it.latitude, it.longitude, 3) }

    fun loadHelpMarkers() = load { help.value = ApiClient.service().nearbyContents(it.latitude, it.longitude, 4) }

    fun loadHelpList() = load { helps.value = ApiClient.service().helpList(it.latitude, it.longitude) }

    fun loadUnreadCount() {
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { ApiClient.service().unreadMessageCount() } }
                .onSuccess { unread.value = it }
                .onFailure(::showToast)
        }
    }

    /** 在我的位置发一条求助消息，成功后 onSent 并重新加载列表 */
    fun sendMessage(content: String, onSent: () -> Unit) = load {
        ApiClient.service().sendHelp(content, it.latitude, it.longitude)
        // onSent runs on the main thread only after sendHelp succeeds. If the list reload that
        // follows fails, onSent has already run and the failure is still shown.
        withContext(Dispatchers.Main) { onSent() }
        helps.value = ApiClient.service().helpList(it.latitude, it.longitude)
    }

    private fun load(block: suspend (AMapLocation) -> Unit) {
        // The location is captured once, so a request already launched keeps these coordinates
        // even if a newer fix arrives.
        val at = location ?: return
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { block(at) } }.onFailure(::showToast)
        }
    }
}
