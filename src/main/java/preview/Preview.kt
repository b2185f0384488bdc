/*
 * Thin controllers over the video editors for three screens: the cut preview over VideoPlayer's
 * range, the edit screen's preview, and the effect screens' playback, which remembers a position.
 * Listeners registered on PreviewController are told when a resumed preview starts playing. The
 * editor fields may be null, and every call here then does nothing.
 */
package preview

import videoedit.VideoEditManager
import videoedit.VideoPlayer

/**
 * PreviewController calls onPreviewStart when it resumes play.
 */
interface PreviewListener {
    fun onPreviewStart()

    fun onPreviewStop()

    fun onPreviewProgress(progress: Int)
}

/** The cut screen's preview of VideoPlayer's range */
object PreviewController {
    private val listeners = ArrayList<PreviewListener>()

    fun addListener(listener: PreviewListener) {
        // A listener already in the list is not added again, so it is never called twice.
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: PreviewListener) {
        listeners.remove(listener)
    }

    /** Starts from the range's start */
    fun prepare() {
        // Playing from the range's start and pausing at once leaves the preview at cutStart, ready
        // for resumePreview.
        VideoPlayer.editer?.startPlayFromTime(VideoPlayer.cutStart, VideoPlayer.cutEnd)
        VideoPlayer.editer?.pausePlay()
    }

    fun resumePreview() {
        val editer = VideoPlayer.editer ?: return
        if (editer.isPlaying) return
        editer.resumePlay()
        // Iterates over a copy so a listener may remove itself during the callback.
        listeners.toList().forEach { it.onPreviewStart() }
    }

    fun pausePreview() {
        VideoPlayer.editer?.pausePlay()
    }
}

/** The edit screen's preview */
object PreviewManager {
    fun pause() {
        VideoEditManager.getEditor()?.pausePlay()
    }

    fun resume() {
        VideoEditManager.getEditor()?.resumePlay()
    }
}

/** The effect screens' playback, at a time of the video */
object PlaybackController {
    var position = 0L
        private set

    fun startPlay() {
        // Plays from the remembered position to the end of the edit.
        VideoEditManager.getEditor()?.startPlayFromTime(position, VideoEditManager.getEndTime())
    }

    fun pausePlay() {
        VideoEditManager.getEditor()?.pausePlay()
    }

    fun resumePlay() {
        VideoEditManager.getEditor()?.resumePlay()
    }

    fun stopPlay() {
        VideoEditManager.getEditor()?.stopPlay()
    }

    fun releasePlayer() {
        // Only resets the position to 0; the editor is left untouched.
        position = 0
    }

    fun seekTo(timeMs: Long) {
        position = timeMs
    }
}
