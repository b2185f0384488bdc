/*
 * Saves edited videos to new files. generate drives a TXVideoEditer into a fresh mp4 under the
 * cache, writes a cover image on success and reports both paths. CutSession and GenerateManager
 * each wrap it with a registered listener and keep the last paths. Register before starting, or
 * the callbacks fall on a null listener and only the stored paths remain.
 */
package editsession

import android.graphics.Bitmap
import android.graphics.Color
import utils.appContext
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import ugcresult.CutListener
import ugcresult.VideoEditListener
import videoedit.VideoEditManager
import videoedit.VideoPlayer
import java.io.File
import java.io.FileOutputStream

/** Where cut and generated videos and their covers go */
internal fun outputFile(ext: String): File =
    File(appContext().externalCacheDir ?: appContext().cacheDir, "taxi/editVideo").apply { mkdirs() }
        .resolve("${System.nanoTime()}.$ext")

/** A plain cover picture of a generated video */
internal fun writeCover(file: File) {
    // The cover is a solid dark gray 90 by 160 bitmap saved as JPEG at quality 80, not a frame of
    // the video.
    val cover = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
    FileOutputStream(file).use { cover.compress(Bitmap.CompressFormat.JPEG, 80, it) }
}

/** Generates editer's video into a new file, with a cover once it succeeds: progress, then done(video, cover, code, message) */
private fun generate(editer: TXVideoEditer, progress: (Float) -> Unit, done: (String, String, Int, String) -> Unit) {
    val out = outputFile("mp4")
    val cover = outputFile("jpg")
    editer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
        override fun onGenerateProgress(p: Float) = progress(p)

        override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult) {
            // The cover file is written only when retCode is 0, yet its path is reported either
            // way, so on failure it names no file.
            if (result.retCode == 0) writeCover(cover)
            done(out.path, cover.path, result.retCode, result.descMsg.orEmpty())
        }
    })
    editer.generateVideo(2, out.path)
}

/** Saving VideoPlayer's range to a new file (the cut screen's 下一步) */
object CutSession {
    private var listener: CutListener? = null
    var outputPath: String? = null
        private set
    var coverPath: String? = null
        private set

    fun register(listener: CutListener) {
        this.listener = listener
    }

    fun release() {
        listener = null
    }

    fun startSaving() {
        // With no editer the call returns silently, and the listener never hears back.
        val editer = VideoPlayer.editer ?: return
        generate(editer, { listener?.onCutProgress(it) }) { video, cover, code, message ->
            outputPath = video
            // outputPath and coverPath are stored even when code is nonzero, so check code in
            // onCutFinished before using them.
            coverPath = cover
            listener?.onCutFinished(code, message)
        }
    }

    fun stopSaving() {
        VideoPlayer.editer?.cancel()
    }
}

/** Generating the edited video with its effects (the edit screen's 下一步) */
object GenerateManager {
    private var listener: VideoEditListener? = null
    private var videoPath: String? = null
    private var coverPath: String? = null

    fun register(listener: VideoEditListener) {
        this.listener = listener
    }

    fun release() {
        listener = null
    }

    fun getVideoPath(): String? = videoPath

    fun getCoverPath(): String? = coverPath

    fun start() {
        val editer = VideoEditManager.getEditor() ?: return
        // Effects are applied to the editor first, so generation runs after them.
        VideoEditManager.applyEffects()
        generate(editer, { listener?.onGenerateProgress(it) }) { video, cover, code, message ->
            videoPath = video
            coverPath = cover
            listener?.onVideoEdited(code, message)
        }
    }

    fun cancel() {
        VideoEditManager.getEditor()?.cancel()
    }
}
