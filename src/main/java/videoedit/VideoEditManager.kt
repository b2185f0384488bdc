/*
 * Keeps one shared editor over one source video and the state around it: the cut range, a duration
 * set by callers and a time-ordered thumbnail cache. setSource and setQuickImportListener together
 * make sure the listener hears about the current source, whichever is called first. applyEffects
 * gathers the filter, time, motion, music and paster choices and passes them to the editor as
 * prefixed strings. EffectManager holds paster and bubble strings as pending until committed, and
 * EffectEditor creates the editor lazily and stops its playback.
 */
package videoedit

import android.graphics.Bitmap
import android.view.ViewGroup
import editstate.BgmManager
import utils.appContext
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import staticfilter.FilterState
import motion.MotionEffectState
import timeeffect.TimeEffectState

/**
 * The edit screen's editor (the SDK's TXVideoEditer) over one source video: its range, duration
 * and thumbnails, and the effects the effect screens chose, handed to the editor before generating.
 */
object VideoEditManager {
    /**
     * Null until createEditor and after release; every editor call here is null-safe, so calls
     * made before creation are skipped.
     */
    private var editer: TXVideoEditer? = null
    private var source: String? = null
    private var start = 0L
    private var end = 0L
    private var duration = 0L
    private var quickImport: ((TXVideoInfo) -> Unit)? = null
    private val thumbnails = sortedMapOf<Long, Bitmap>()

    fun getEditor(): TXVideoEditer? = editer

    fun createEditor() {
        editer = TXVideoEditer(appContext())
    }

    /** A new source: once the listener is set, its information goes to it */
    fun setSource(path: String) {
        // The same path again is ignored, so the listener is not told twice about one source.
        if (path == source) return
        source = path
        editer?.setVideoPath(path)
        // When the file info can't be read (null), the listener is not called.
        quickImport?.let { l -> TXVideoInfoReader.getInstance(appContext()).getVideoFileInfo(path)?.let(l) }
    }

    fun setQuickImportListener(listener: (TXVideoInfo) -> Unit) {
        // Identity comparison: passing the same lambda instance again does not deliver the current
        // source's info again.
        val changed = quickImport !== listener
        quickImport = listener
        if (changed) source?.let { TXVideoInfoReader.getInstance(appContext()).getVideoFileInfo(it) }?.let(listener)
    }

    fun attachPlayer(layout: ViewGroup) {
        // Only stores the source path in the layout's tag; no rendering is set up here.
        layout.tag = source
    }

    /**
     * Clears range, duration and thumbnails but keeps the editor, source and listener; release
     * clears those too.
     */
    fun reset() {
        start = 0
        end = 0
        duration = 0
        thumbnails.clear()
    }

    fun getStartTime() = start

    fun getEndTime() = end

    fun setRange(start: Long, end: Long) {
        this.start = start
        this.end = end
        // The range is remembered for the getters and pushed to the editor when one exists.
        editer?.setCutFromTime(start, end)
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun getDuration() = duration

    fun extractThumbnails(count: Int, onThumbnail: (Int, Long, Bitmap) -> Unit) {
        val path = source ?: return
        val reader = TXVideoInfoReader.getInstance(appContext())
        for (i in 0 until count) {
            // Evenly spaced from 0 using the stored duration: duration 10000 and count 4 give 0,
            // 2500, 5000 and 7500; before setDuration every time is 0.
            val time = duration * i / count
            // Samples synchronously on the calling thread, one callback per index in order.
            onThumbnail(i, time, reader.getSampleImage(time, path))
        }
    }

    fun addThumbnail(timeMs: Long, bitmap: Bitmap) {
        // Reads and writes lock the map; it is sorted by time, and a repeated time replaces the
        // earlier bitmap.
        synchronized(thumbnails) { thumbnails[timeMs] = bitmap }
    }

    /**
     * Returns a copy in ascending time order, taken under the lock.
     */
    fun thumbnails(): List<Bitmap> = synchronized(thumbnails) { thumbnails.values.toList() }

    /** The chosen effects, by name, to the editor */
    fun applyEffects() {
        val editer = editer ?: return
        // State 0 adds no filter; any other state picks its name from the table by index.
        if (FilterState.state() != 0) editer.addEffect("filter:" + com.branetra.record.FilterInfo.NAMES[FilterState.state()])
        // An index of -1 means no time effect; otherwise it is encoded as name@startTime.
        if (TimeEffectState.effectIndex() != -1) editer.addEffect("time:" + timeeffect.TimeFragment.EFFECTS[TimeEffectState.effectIndex()] + "@" + TimeEffectState.startTime())
        MotionEffectState.items().forEach { editer.addEffect("motion:$it") }
        BgmManager.instance().current()?.let { editer.addEffect("bgm:$it") }
        // Only committed paster and bubble effects are passed on; pending ones are left out.
        EffectManager.getInstance().applied().forEach { editer.addEffect(it) }
    }

    fun stop() {
        editer?.stopPlay()
    }

    /**
     * Releases the editor and forgets the source and listener, then resets range, duration and
     * thumbnails.
     */
    fun release() {
        editer?.release()
        editer = null
        source = null
        quickImport = null
        reset()
    }
}

/** The paster and bubble screen's editing: what it adds counts once committed */
class EffectManager private constructor() {
    /**
     * Effects added since beginEdit; the next beginEdit drops them unless they were committed.
     */
    private val pending = ArrayList<String>()
    private val applied = ArrayList<String>()

    fun beginEdit() {
        pending.clear()
    }

    fun add(effect: String) {
        pending.add(effect)
    }

    fun commitEdit() {
        // Appends, so commits accumulate across editing sessions until clear.
        applied.addAll(pending)
        pending.clear()
    }

    /**
     * Returns the live list, not a copy, so later commits show up in it.
     */
    fun applied(): List<String> = applied

    /** The editing session ends: its effects apply to no later video */
    fun clear() {
        pending.clear()
        applied.clear()
    }

    companion object {
        /**
         * One shared instance for the whole process.
         */
        private val instance = EffectManager()

        fun getInstance() = instance
    }
}

/** The paster and bubble screen's player */
object EffectEditor {
    fun initEditor() {
        // Reuses an existing editor, so the shared source and range survive entering this screen.
        if (VideoEditManager.getEditor() == null) VideoEditManager.createEditor()
    }

    fun setPlayLayout(layout: ViewGroup) = VideoEditManager.attachPlayer(layout)

    fun releaseEditor() {
        // Only stops playback; the shared editor stays alive.
        VideoEditManager.getEditor()?.stopPlay()
    }
}
