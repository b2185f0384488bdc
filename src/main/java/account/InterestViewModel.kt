/*
 * Loads the system interest tags and the user's current picks, lets the screen toggle ids in a
 * local selection, and on save sends only the differences to the server. bound mirrors what the
 * server holds and is the base for each diff. It changes only after a load or a fully successful
 * save.
 */
package account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.login.InterestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 兴趣选择：系统标签（/interest 的 sys）和已选的（sign）；保存时把新选的 bind、去掉的 cancel。
 */
class InterestViewModel : ViewModel() {

    private val _interests = MutableStateFlow<List<InterestBean>>(emptyList())
    val interests: StateFlow<List<InterestBean>> = _interests

    private val _selected = MutableStateFlow<Set<Long>>(emptySet())
    val selected: StateFlow<Set<Long>> = _selected

    /** 服务器上已选的 */
    private var bound: Set<Long> = emptySet()

    fun loadInterests() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { ApiClient.apiService.interests() }
                if (result.code == 200) {
                    _interests.value = result.data?.get("sys").orEmpty()
                    // The ids already on the server seed both bound and the selection, so saving
                    // an untouched selection sends no requests.
                    bound = result.data?.get("sign").orEmpty().map { it.id }.toSet()
                    _selected.value = bound
                } else {
                    showToast(result.msg)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
            }
        }
    }

    fun toggle(id: Long) {
        // A new set replaces the old one, so the StateFlow sees a changed value and emits it.
        _selected.value = if (id in _selected.value) _selected.value - id else _selected.value + id
    }

    /** 保存选择，全部成功后回调 onSaved */
    fun save(onSaved: () -> Unit) {
        val chosen = _selected.value
        if (chosen.isEmpty()) {
            showToast("请至少选择一个兴趣")
            return
        }
        viewModelScope.launch {
            try {
                // Example: with bound {1, 2} and chosen {2, 3}, id 3 is bound and id 1 is
                // cancelled. All requests run in turn, and the first response whose code is not
                // 200 is the one reported.
                val failed = withContext(Dispatchers.IO) {
                    (chosen - bound).map { ApiClient.apiService.bindInterest(it) }.plus(
                        (bound - chosen).map { ApiClient.apiService.cancelInterest(it) }
                    ).firstOrNull { it.code != 200 }
                }
                if (failed == null) {
                    // Only here does bound follow the selection. After a failed response it keeps
                    // the old server state, so the next save sends the same diff again.
                    bound = chosen
                    onSaved()
                } else {
                    showToast(failed.msg)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
                showToast("网络异常，请稍后重试")
            }
        }
    }
}
