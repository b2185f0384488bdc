/*
 * Serves as the quick-import callback that EditVideoActivity gives to VideoEditManager. When video
 * info arrives, it resets the manager and sets the range and duration to the whole clip. A new
 * thread then extracts one thumbnail per whole second, and each thumbnail is stored with its time.
 */
package com.branetra.record.edit

import android.graphics.Bitmap
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo
import logger.AppLogger
import videoedit.VideoEditManager

internal object QuickImportLoader : (TXVideoInfo) -> Unit {

    override fun invoke(info: TXVideoInfo) {
        onVideoInfoLoaded(info)
    }

    private fun onVideoInfoLoaded(info: TXVideoInfo) {
        // Start and end are read after the reset, and the log line is written only when end is
        // greater than start.
        VideoEditManager.reset()
        val start = VideoEditManager.getStartTime()
        val end = VideoEditManager.getEndTime()
        if (end > start) {
            AppLogger.withTag("VideoEdit")
                .info("[QuickImport]load thumbnail start time: $start,end time: $end")
        }
        VideoEditManager.setRange(0, info.duration)
        VideoEditManager.setDuration(info.duration)
        // A new thread is started on each load, so extraction does not block the thread that
        // delivered the info.
        Thread {
            loadThumbnails()
        }.start()
    }

    private fun loadThumbnails() {
        val duration = VideoEditManager.getDuration()
        // Whole seconds of the duration, truncated; for example, 12500 gives 12 thumbnails, and
        // anything under 1000 gives none.
        val count = (duration / 1000).toInt()
        VideoEditManager.extractThumbnails(count) { index, timeMs, bitmap ->
            onThumbnailLoaded(index, timeMs, bitmap)
        }
    }

    private fun onThumbnailLoaded(index: Int, timeMs: Long, bitmap: Bitmap) {
        AppLogger.withTag("VideoEdit").info("OnThumbnail index:$index ,timeMs: $timeMs")
        // Each bitmap is stored under its timestamp.
        VideoEditManager.addThumbnail(timeMs, bitmap)
    }
}
