/*
 * Holds the form as Compose state and builds one JSON release from it at publish time. publish
 * works on the IO dispatcher: it fetches a signature, uploads either the video or the images and
 * waits for the upload to finish, then maps the release type to the server's file type and
 * category and posts the JSON. The publishing flag blocks overlapping publishes and is cleared in
 * finally, and published turns true only after the post returns.
 */
package viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.appContext
import utils.showToast
import com.branetra.main.home.TopicBean
import com.branetra.main.tower.im.AtUserBean
import com.branetra.map.ContentMedia
import com.branetra.map.Muster
import com.branetra.map.Place
import com.branetra.release.model.ReleaseBean
import com.branetra.release.model.ReleaseBeanJsonAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.xiaoshipin.PushDataBean
import com.tencent.qcloud.xiaoshipin.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.PublishService
import util.Serializers
import java.io.IOException
import java.util.concurrent.CountDownLatch

/**
 * The publish form of ReleaseActivity: its media (images, or a video with its cover), text, topic,
 * collection, users to remind, place and price; publish() uploads the media with a server-issued
 * signature and posts the release (ReleaseBean) to /release/content.
 */
class ReleaseViewModel : ViewModel() {

    /**
     * A snapshot state list, so composables reading it recompose when items change.
     */
    val mediaItems = mutableStateListOf<LocalMedia>()

    /** cover to video path */
    var video by mutableStateOf<Pair<String, String>?>(null)
        private set
    var topic by mutableStateOf<TopicBean?>(null)
        private set
    var chosenMuster by mutableStateOf<Muster?>(null)
        private set
    var atUsers by mutableStateOf<List<AtUserBean>>(emptyList())
    var place by mutableStateOf<Place?>(null)
    var details by mutableStateOf("")
    var price by mutableStateOf("")

    /** true while publishing */
    var publishing by mutableStateOf(false)
        private set

    /** true once the release is on the server */
    var published by mutableStateOf(false)
        private set

    fun setTopicBean(topic: TopicBean) {
        this.topic = topic
    }

    fun setMuster(muster: Muster) {
        chosenMuster = muster
    }

    fun setVideoInfo(info: Pair<String, String>) {
        video = info
    }

    fun setMediaItems(items: List<LocalMedia>) {
        // The same items in the same order are ignored, avoiding a needless clear and re-add.
        if (items == mediaItems.toList()) return
        mediaItems.clear()
        mediaItems.addAll(items)
    }

    /** The users picked in AtUserActivity, as its "at_user_list" JSON */
    fun setAtUsers(json: String) {
        atUsers = Serializers.fromJson(json, AtUserBean::class.java)
    }

    /**
     * Publishes as releaseType (ReleaseActivity's "release_type": 1 course video, 2 show video,
     * 3 show images, 4 I-can video, 5 I-can images, 6 I-need video, 7 I-need images).
     */
    fun publish(releaseType: Int) {
        // A tap while a publish is running is ignored; the flag is set before the coroutine
        // starts, so a second call made at once is also blocked.
        if (publishing) return
        publishing = true
        viewModelScope.launch {
            try {
                // All of releaseJson, including the signature request and the blocking upload,
                // runs off the main thread here.
                withContext(Dispatchers.IO) { PublishService.releaseContent(releaseJson(releaseType)) }
                // Set only after releaseContent returns without throwing.
                published = true
                showToast("发布成功")
            } catch (e: Exception) {
                // Signature, upload and posting failures all end here as a toast.
                showToast(e.message)
            } finally {
                // Cleared on success and on failure alike, so a failed publish can be tried again.
                publishing = false
            }
        }
    }

    private fun releaseJson(releaseType: Int): String {
        // Types 1 and even types are videos, and odd types above 1 are images: 3 is images, 4 is
        // video.
        val isVideo = releaseType % 2 == 0 || releaseType == 1
        // Category by pairs: 1 gives 2, 2 and 3 give 1, 4 and 5 give 3, and 6, 7 or anything else
        // give 4.
        val type = when (releaseType) {
            1 -> 2
            2, 3 -> 1
            4, 5 -> 3
            else -> 4
        }
        // fileType 1 is video and 2 is images.
        val bean = ReleaseBean(fileType = if (isVideo) 1 else 2, type = type)
        // One signature is fetched per publish and used for every upload in it.
        val signature = PublishService.signature()
        bean.contentMedias = if (isVideo) {
            // Only the video path (second) is uploaded; the cover is not sent, and with no video
            // the media list is empty.
            upload(listOfNotNull(video?.second), signature, true)
                .map { ContentMedia(null, it.fileUrl) }
        } else {
            val uploaded = upload(mediaItems.map { it.availablePath }, signature, false)
            // Pairs each uploaded URL with the width and height of the media item at the same
            // index.
            uploaded.mapIndexed { i, it -> ContentMedia(null, it.fileUrl, mediaItems[i].width, mediaItems[i].height) }
        }
        bean.details = details
        bean.musterId = chosenMuster?.id
        bean.place = place
        // An empty or non-numeric price becomes null.
        bean.price = price.toDoubleOrNull()
        // At most one topic id, and none when no topic was chosen.
        bean.topicIds = listOfNotNull(topic?.id)
        bean.userIds = atUsers.map { it.id }
        return ReleaseBeanJsonAdapter(Serializers.moshi).toJson(bean)
    }

    /** Uploads the files in order; all or none */
    private fun upload(paths: List<String>, signature: String, video: Boolean): List<PushDataBean> {
        // With nothing to upload it returns at once, without initializing the uploader or waiting.
        if (paths.isEmpty()) return emptyList()
        val result = ArrayList<PushDataBean>()
        // The upload calls get this latch and the result list; the calling thread waits for the
        // latch to reach zero.
        val latch = CountDownLatch(1)
        Utils.init(appContext())
        if (video) Utils.pushVideo(appContext(), paths[0], signature, result, latch, null)
        else Utils.pushImages(paths, signature, result, latch)
        // Blocks the calling thread until the count drops; publish calls this on the IO
        // dispatcher.
        latch.await()
        // Any shortfall fails the whole upload: two results for three images throws.
        if (result.size != paths.size) throw IOException("上传失败")
        return result
    }
}
