/*
 * Loads one service template by id and exposes it as a TemplateBean in the template flow, which
 * starts as null. The raw response is read as a loosely typed map and picked apart by hand. A
 * non-200 code or null data shows the server message and leaves template untouched; any exception
 * shows a network-error toast.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.toast
import com.branetra.map.ContentMedia
import com.branetra.template.TemplateBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import logger.AppLogger

/**
 * 我能内容的履历：它的服务模板（与 Java 端同一接口 /template/{id}）。模板的三段里第一段是自我描述，
 * 第二段是服务经历，各段的图片依次排在后面。
 */
class ResumeViewModel : ViewModel() {

    val template = MutableStateFlow<TemplateBean?>(null)

    fun loadTemplate(templateId: Long) {
        viewModelScope.launch {
            try {
                val bean = withContext(Dispatchers.IO) {
                    ApiClient.execute<Map<String, Any?>>("/template/$templateId", "GET", emptyMap(), Map::class.java)
                }
                val data = bean.data
                if (bean.code != 200 || data == null) {
                    toast(bean.msg)
                    return@launch
                }
                // Entries that are not maps become null rather than being dropped, so indexes 0
                // and 1 still match the server list.
                val details = (data["details"] as? List<*>).orEmpty().map { it as? Map<*, *> }
                // All sections' images go into one list in order. For example, sections
                // [{images:[u1]}, {images:[u2,u3]}] give u1, u2, u3; an entry without a string url
                // is skipped.
                val medias = details.flatMap { (it?.get("images") as? List<*>).orEmpty() }
                    .mapNotNull { (it as? Map<*, *>)?.get("url") as? String }.map { ContentMedia(null, it, 1, 1) }
                template.value = TemplateBean(null, experience = details.getOrNull(1)?.get("content") as? String ?: "",
                    id = templateId, name = data["name"] as? String ?: "", profile = details.getOrNull(0)?.get("content") as? String ?: "",
                    templateMedias = medias)
            } catch (e: Exception) {
                AppLogger.log("template failed", e)
                toast("网络错误")
            }
        }
    }
}
