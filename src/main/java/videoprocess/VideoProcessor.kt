package videoprocess

import android.os.Handler
import android.os.Looper
import utils.appContext
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import java.io.File

/**
 * Processes a whole video file as it is (no range) into the editor's format; onDone gets the new
 * file's path on the main thread, or the source's when processing fails.
 */
object VideoProcessor {
    fun process(path: String, onDone: (String) -> Unit) {
        val out = File(appContext().externalCacheDir ?: appContext().cacheDir, "taxi/editVideo").apply { mkdirs() }
            .resolve("${System.nanoTime()}.mp4")
        val editer = TXVideoEditer(appContext())
        editer.setVideoPath(path)
        editer.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
            override fun onGenerateProgress(progress: Float) {}

            override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult) {
                editer.release()
                Handler(Looper.getMainLooper()).post { onDone(if (result.retCode == 0) out.path else path) }
            }
        })
        editer.generateVideo(2, out.path)
    }
}
