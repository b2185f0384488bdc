package videoedit

import android.graphics.Bitmap
import android.view.ViewGroup
import utils.appContext
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader

/**
 * The cut screen's video: its file, the range to keep, its preview (over the SDK's editor) and its
 * thumbnails.
 */
object VideoPlayer {
    internal var editer: TXVideoEditer? = null
        private set
    var videoPath: String? = null
        private set
    var cutStart = 0L
        private set
    var cutEnd = 0L
        private set
    var duration = 0L
        private set
    val isPlaying: Boolean get() = editer?.isPlaying == true

    fun initialize() {
        if (editer == null) editer = TXVideoEditer(appContext())
    }

    fun reset() {
        videoPath = null
        cutStart = 0
        cutEnd = 0
        duration = 0
    }

    fun release() {
        editer?.release()
        editer = null
    }

    fun setVideoPath(path: String) {
        initialize()
        videoPath = path
        editer?.setVideoPath(path)
    }

    /** The preview shows nothing without a renderer; the layout is kept as the SDK keeps it */
    fun attachTo(layout: ViewGroup) {
        layout.tag = videoPath
    }

    /** The video's information, on the main thread; nothing when the file can't be read */
    fun loadVideoInfo(onLoaded: (TXVideoInfo) -> Unit) {
        val info = videoPath?.let { TXVideoInfoReader.getInstance(appContext()).getVideoFileInfo(it) } ?: return
        onLoaded(info)
    }

    fun setCutRange(start: Long, end: Long) {
        cutStart = start
        cutEnd = end
        editer?.setCutFromTime(start, end)
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    /** count pictures spread over the video */
    fun extractThumbnails(count: Int, onThumbnail: (Int, Long, Bitmap) -> Unit) {
        val path = videoPath ?: return
        val reader = TXVideoInfoReader.getInstance(appContext())
        for (i in 0 until count) {
            val time = if (count == 0) 0 else duration * i / count
            onThumbnail(i, time, reader.getSampleImage(time, path))
        }
    }
}
