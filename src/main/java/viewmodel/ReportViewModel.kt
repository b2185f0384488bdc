/*
 * Holds the state of a report form and sends it. The screen pushes reason, details and picked
 * images in through the setters and reads them back as StateFlows, and aimId comes in through
 * setAimId. submit checks that a reason is chosen, then on the IO dispatcher uploads the images
 * with upload and posts a ReportBean built from the passed type, aimId, reason, details and the
 * uploaded media. The submitting flag is set before the launch and cleared in finally, so a second
 * tap cannot send a second report while one is in flight. Success, server errors and exceptions
 * each end in a toast.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.map.ContentMedia
import com.branetra.media.operation.ReportBean
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.xiaoshipin.PushDataBean
import com.tencent.qcloud.xiaoshipin.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.report
import network.uploadSignature
import logger.AppLogger
import java.util.concurrent.CountDownLatch

/**
 * 举报内容（类型 0）或用户（类型 4）：原因、描述和最多三张图片。
 * 图片先上传（与 Java 端同样的签名和上传），再提交举报（与 Java 端同一接口 /user/addReport）。
 */
class ReportViewModel : ViewModel() {

    private val _cover = MutableStateFlow<String?>(null)
    val cover: StateFlow<String?> = _cover

    private val _content = MutableStateFlow("")
    val content: StateFlow<String> = _content

    private val _reason = MutableStateFlow("")
    val reason: StateFlow<String> = _reason

    private val _details = MutableStateFlow("")
    val details: StateFlow<String> = _details

    private val _medias = MutableStateFlow<List<LocalMedia>>(emptyList())
    val medias: StateFlow<List<LocalMedia>> = _medias

    /**
     * Target of the report. It stays 0 until setAimId is called, and submit sends whatever value
     * it holds at that moment.
     */
    private var aimId = 0L
    private var reportType = 0
    private var submitting = false

    fun setAimId(id: Long) { aimId = id }

    fun setReportType(type: Int) { reportType = type }

    fun setCover(url: String?) { _cover.value = url }

    fun setContent(text: String) { _content.value = text }

    fun selectReason(reason: String) { _reason.value = reason }

    fun setDetails(text: String) { _details.value = text }

    /** 选中的图片（最多三张） */
    fun setMedias(list: List<LocalMedia>) { _medias.value = list.take(3) }

    /** 提交举报，成功后调用 onSuccess */
    fun submit(type: Int, onSuccess: () -> Unit) {
        // The reason check comes before the submitting check, so a tap without a reason always
        // shows the prompt, even while a send is running.
        if (_reason.value.isEmpty()) {
            showToast("请选择举报原因")
            return
        }
        if (submitting) return
        submitting = true
        viewModelScope.launch {
            try {
                // Upload and report run in one IO block, so an upload failure throws here and the
                // report is never sent.
                val response = withContext(Dispatchers.IO) {
                    val medias = upload(_medias.value)
                    ApiClient.apiService.report(ReportBean(type, aimId, _reason.value, _details.value, medias))
                }
                // Only code 200 counts as success; onSuccess runs on the main thread after the
                // toast.
                if (response.code == 200) {
                    showToast("举报成功")
                    onSuccess()
                } else {
                    showToast(response.msg)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
                showToast("网络错误，请稍后重试")
            } finally {
                submitting = false
            }
        }
    }

    /** 上传图片，返回它们的地址；有一张没传上就算失败 */
    private fun upload(list: List<LocalMedia>): List<ContentMedia> {
        // With no images there is no signature request, and the report carries an empty media
        // list.
        if (list.isEmpty()) return emptyList()
        val signature = ApiClient.apiService.uploadSignature()
        val pushed = ArrayList<PushDataBean>()
        val latch = CountDownLatch(1)
        Utils.pushImages(list.map { it.availablePath }, signature, pushed, latch)
        // Blocks this IO thread until the latch handed to pushImages reaches zero; only then is
        // pushed read.
        latch.await()
        // pushed must hold one entry per picked image. For example, three picked and two pushed
        // throws here, and submit turns that into the network-error toast.
        if (pushed.size != list.size) throw java.io.IOException("图片上传失败")
        // Pairs entries by position: the URL comes from the upload entry, and width and height
        // come from the local image at the same index.
        return list.zip(pushed).map { (media, bean) -> ContentMedia(mediaUrl = bean.fileUrl, width = media.width, height = media.height) }
    }
}
