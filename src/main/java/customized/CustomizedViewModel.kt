/*
 * Keeps the customized page's mode in SharedPreferences and the user's labels in a StateFlow.
 * setPrivateMode writes the preference before updating the flow, so a new ViewModel starts from
 * the saved value, which defaults to true. Each label request runs through call, which executes
 * the block on the IO dispatcher and toasts the string it returns. The blocks return the server
 * message on failure, and return null on success after updating labels locally.
 */
package customized

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.appContext
import utils.logException
import utils.showToast
import com.branetra.custom.LabelBean
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient

/**
 * 私人定制：私人 / 公开两种模式（记在本机），以及我的标签（与 Java PersonLabelActivity 同一组 /label 接口）
 */
class CustomizedViewModel : ViewModel() {
    private val prefs = appContext().getSharedPreferences("customized", Context.MODE_PRIVATE)
    /**
     * The nullable type matches privateModeFlow; the value starts from the stored preference and
     * is never set to null here.
     */
    private val privateMode = MutableStateFlow<Boolean?>(prefs.getBoolean("private_mode", true))
    private val _labels = MutableStateFlow<List<LabelBean>>(emptyList())
    val labels: StateFlow<List<LabelBean>> = _labels

    fun privateModeFlow(): Flow<Boolean?> = privateMode

    fun setPrivateMode(isPrivate: Boolean) {
        prefs.edit().putBoolean("private_mode", isPrivate).apply()
        privateMode.value = isPrivate
    }

    /** 我选中的标签 */
    fun loadLabels() = call {
        // Builds the Map<String, List<LabelBean>> type so the response parses into label lists by
        // key; the labels are read from "sign".
        val type = Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, LabelBean::class.java))
        val response = ApiClient.execute<Map<String, List<LabelBean>>?>("/label", "GET", emptyMap(), type)
        if (response.code == 200) _labels.value = response.data?.get("sign").orEmpty()
        // Gives the message only on failure, e.g. a non-200 code with msg "x" toasts "x"; success
        // shows nothing.
        response.msg.takeIf { response.code != 200 }
    }

    /** 新建一个标签并选中 */
    fun addLabel(name: String) = call {
        val created = ApiClient.execute<LabelBean?>("/label", "POST", mapOf("name" to name), LabelBean::class.java)
        val label = created.data
        // Binding is skipped when creation fails or returns no label.
        if (created.code != 200 || label == null) return@call created.msg
        val bound = ApiClient.execute<Any?>("/label/bind", "POST", mapOf("id" to label.id), Any::class.java)
        if (bound.code != 200) return@call bound.msg
        // The label is appended locally only after both create and bind succeed; the list is not
        // reloaded.
        _labels.value = _labels.value + label
        null
    }

    /** 取消选中一个标签 */
    fun removeLabel(label: LabelBean) = call {
        val response = ApiClient.execute<Any?>("/label/cancel", "POST", mapOf("id" to label.id), Any::class.java)
        // Filters by id, so every entry with that id is removed.
        if (response.code == 200) _labels.value = _labels.value.filter { it.id != label.id }
        response.msg.takeIf { response.code != 200 }
    }

    /** block 在 IO 线程里请求，返回要提示的错误信息（没有则为 null） */
    private fun call(block: () -> String?) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { block() }?.let { showToast(it) }
            } catch (e: Exception) {
                // Exceptions are only logged; no toast is shown for them.
                logException(e)
            }
        }
    }
}
