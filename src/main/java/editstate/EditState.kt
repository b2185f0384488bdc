package editstate

import com.branetra.record.ugckit.component.timeline.VideoProgressView
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo

/** The background music chosen in the editor (its name), null for none */
class BgmManager private constructor() {
    private var current: String? = null

    fun current(): String? = current

    fun set(music: String?) {
        current = music
    }

    companion object {
        private val instance = BgmManager()

        fun instance() = instance
    }
}

/** How the background music is mixed (its volume), null until music is set */
class EffectManager private constructor() {
    private var current: String? = null

    fun current(): String? = current

    fun set(effect: String?) {
        current = effect
    }

    companion object {
        private val instance = EffectManager()

        fun instance() = instance
    }
}

/** The pictures loaded for the paster and bubble panels */
class AssetCache private constructor() {
    private val assets = HashMap<String, Bitmap>()

    fun clear() = assets.clear()

    companion object {
        private val instance = AssetCache()

        fun getInstance() = instance
    }
}

interface CutChangeListener {
    fun onCutChanged(videoCutStart: Long, videoCutEnd: Long, duration: Int)

    fun onCutStart()
}

/**
 * The cut screen's range over the video's thumbnails: it starts at the whole video, at most 60 s
 * (5 minutes in long mode); setRange moves it (the handles' drag) and tells the listener.
 */
class VideoCutLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val progressView = VideoProgressView(context).also { addView(it) }
    private val thumbnails = ArrayList<Bitmap>()
    private var listener: CutChangeListener? = null
    private var duration = 0L
    private var maxLength = 60_000L
    var start = 0L
        private set
    var end = 0L
        private set

    fun setCutChangeListener(listener: CutChangeListener) {
        this.listener = listener
    }

    fun clearThumbnails() {
        thumbnails.clear()
    }

    fun addThumbnail(index: Int, bitmap: Bitmap) {
        thumbnails.add(bitmap)
        progressView.setThumbnails(duration.toInt(), thumbnails)
    }

    fun setVideoInfo(info: TXVideoInfo, isLongMode: Boolean) {
        duration = info.duration
        maxLength = if (isLongMode) 5 * 60_000L else 60_000L
        start = 0
        end = minOf(duration, maxLength)
    }

    /** The handles moved: the range is kept within the video and the longest length */
    fun setRange(start: Long, end: Long) {
        listener?.onCutStart()
        this.start = start.coerceIn(0, duration)
        this.end = end.coerceIn(this.start, minOf(duration, this.start + maxLength))
        listener?.onCutChanged(this.start, this.end, duration.toInt())
    }
}
