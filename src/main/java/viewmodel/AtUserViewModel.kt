package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.main.tower.im.AtUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.PublishService

/**
 * The users to remind of a release: the users I follow, grouped by the first character of their
 * nickname (letters upper-cased, sorted), and the ones picked, at most MAX.
 */
class AtUserViewModel : ViewModel() {

    companion object {
        const val MAX = 10
    }

    private val _groups = MutableStateFlow<Map<Char, List<AtUserBean>>?>(null)
    val groups: StateFlow<Map<Char, List<AtUserBean>>?> = _groups

    private val _selected = MutableStateFlow<List<AtUserBean>>(emptyList())
    val selected: StateFlow<List<AtUserBean>> = _selected

    /** Loads the users again; the ones picked stay picked. */
    fun load() {
        viewModelScope.launch {
            try {
                val users = withContext(Dispatchers.IO) { PublishService.followUsers() }
                val picked = _selected.value.map { it.id }.toSet()
                _groups.value = users.map {
                    val id = it.getString("id").toLong()
                    AtUserBean(id, it.optString("headUrl").ifEmpty { null }, it.optString("nickname"), id in picked)
                }.groupBy { it.nickname.firstOrNull()?.uppercaseChar() ?: '#' }.toSortedMap()
            } catch (e: Exception) {
                showToast(e.message)
            }
        }
    }

    /** Picks or unpicks the index-th user of group title. */
    fun select(title: Char, index: Int, bean: AtUserBean) {
        val checked = bean.isChecked != true
        if (checked && _selected.value.size >= MAX) {
            showToast("最多选择${MAX}人")
            return
        }
        val groups = _groups.value ?: return
        val changed = bean.copy(isChecked = checked)
        _groups.value = groups.mapValues { (key, list) ->
            if (key == title) list.mapIndexed { i, b -> if (i == index) changed else b } else list
        }
        _selected.value = if (checked) _selected.value + changed else _selected.value.filter { it.id != bean.id }
    }
}
