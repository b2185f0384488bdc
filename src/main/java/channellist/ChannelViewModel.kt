/*
 * Keeps the home screen's channels in one StateFlow filled from the classifications request. fetch
 * only forwards to load, and the request takes no type, so every type gets the same list. Null
 * data becomes an empty list.
 */
package channellist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.main.home.ChannelBean
import kotlinx.coroutines.flow.MutableStateFlow
import network.ApiClient
import network.classifications
import network.courseRequest

/** 首页的频道：频道即分类（与小课频道同一接口 /classify/list），各类型共用一份 */
class ChannelViewModel : ViewModel() {
    val channels = MutableStateFlow<List<ChannelBean>>(emptyList())

    fun fetch(type: Int) = load(type)

    fun load(type: Int) = viewModelScope.courseRequest({ ApiClient.service.classifications() }) {
        channels.value = it.data.orEmpty()
    }
}
