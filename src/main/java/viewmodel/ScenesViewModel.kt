/*
 * Loads the scene groups once, when the view model is created, and exposes all their scenes as one
 * flat list in group order. For example, groups [a, b] and [c] give [a, b, c], and null data gives
 * an empty list.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.scenes.SceneBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.ApiClient
import network.courseRequest
import network.scenes

/** 场景选择：服务器各组的场景，依次排成一列 */
class ScenesViewModel : ViewModel() {
    private val _scenes = MutableStateFlow<List<SceneBean>>(emptyList())
    val scenes: StateFlow<List<SceneBean>> = _scenes

    init {
        viewModelScope.courseRequest({ ApiClient.service.scenes() }) { result ->
            _scenes.value = result.data.orEmpty().flatMap { it.scenes }
        }
    }
}
