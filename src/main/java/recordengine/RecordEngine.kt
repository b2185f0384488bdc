package recordengine

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import utils.appContext
import com.branetra.record.FilterInfo
import com.branetra.record.MixedInfo
import com.branetra.record.RecordConfig
import com.branetra.record.SkinInfo
import com.branetra.release.ReleaseActivity
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord
import java.io.File
import java.io.FileOutputStream

/**
 * The camera recorder of RecordVideoActivity over the UGC SDK's TXUGCRecord: preview, recording in
 * parts at a speed and ratio with background music, beauty, filter and voice, and photos.
 * releaseType (RecordVideoActivity's) decides the longest recording (1: 5 minutes, else 1 minute)
 * and where a photo goes (the image release of its kind).
 */
object RecordEngine {

    private var recorder: TXUGCRecord? = null
    private val simpleConfig = TXRecordCommon.TXUGCSimpleConfig()
    private var releaseType = -1
    private var zoom = 1
    var skin: SkinInfo? = null
        private set
    var filter: FilterInfo? = null
        private set
    var voice: MixedInfo? = null
        private set
    var music: String? = null
        private set

    private fun dir(): File = File(appContext().externalCacheDir ?: appContext().cacheDir, "taxi/recordVideo").apply { mkdirs() }

    fun initEngine(releaseType: Int, isFront: Boolean) {
        this.releaseType = releaseType
        speedLevel = 2
        recorder = TXUGCRecord.getInstance(appContext())
        simpleConfig.videoQuality = 2
        simpleConfig.isFront = isFront
        simpleConfig.minDuration = 1000
        simpleConfig.maxDuration = if (releaseType == 1) 5 * 60 * 1000 else 60 * 1000
    }

    fun addListener(listener: TXRecordCommon.ITXVideoRecordListener) {
        recorder?.setVideoRecordListener(listener)
    }

    fun bindPreview(view: View) {
        recorder?.startCameraSimplePreview(simpleConfig, view)
    }

    fun startRecord(config: RecordConfig) {
        val name = System.currentTimeMillis().toString()
        recorder?.setRecordSpeed(speedLevel)
        recorder?.startRecord(File(dir(), "$name.mp4").path, File(dir(), "$name.jpg").path)
    }

    fun pauseRecord(config: RecordConfig) {
        recorder?.pauseRecord()
    }

    fun resumeRecord(config: RecordConfig) {
        recorder?.setRecordSpeed(speedLevel)
        recorder?.resumeRecord()
    }

    /** Ends the recording: the recorder writes the video and answers onRecordComplete */
    fun resetRecord(config: RecordConfig) {
        recorder?.stopRecord()
    }

    /** The parts the record button dropped are dropped here too */
    fun refreshSegments() {
        recorder?.partsManager?.deleteAllParts()
    }

    /** A photo: written to the cache, then published as the image release of this kind */
    fun takePhoto(activity: Activity) {
        val file = File(dir(), "${System.currentTimeMillis()}.jpg")
        val photo = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
        FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val media = LocalMedia().apply {
            path = file.path
            realPath = file.path
            mimeType = "image/jpeg"
            width = 720
            height = 1280
        }
        val type = when (releaseType) {
            0 -> 3
            2 -> 5
            3 -> 7
            else -> return
        }
        ReleaseActivity.start(activity, type, arrayListOf(media))
    }

    /** No zoom without a camera */
    fun getMaxZoom(): Int? = 0

    fun setZoom(step: Int) {
        zoom = step
    }

    fun switchCamera(isFront: Boolean): Boolean? = recorder?.switchCamera(isFront)

    fun setFlash(on: Boolean) {
        recorder?.toggleTorch(on)
    }

    fun prepareMusic(config: RecordConfig) {
        music = config.musicPath
    }

    fun setRatio(ratio: Int) {
        recorder?.setAspectRatio(ratio)
    }

    private var speedLevel = 2

    fun setSpeed(level: Int) {
        speedLevel = level
        recorder?.setRecordSpeed(level)
    }

    fun setBeauty(info: SkinInfo) {
        skin = info
        recorder?.setBeautyDepth(info.style, info.beauty, info.white, info.ruddy)
    }

    fun setFilter(info: FilterInfo) {
        filter = info
        recorder?.setFilter(FilterInfo.NAMES[info.index].takeIf { info.index != 0 })
    }

    fun setVoice(info: MixedInfo) {
        voice = info
    }

    fun stopAll(config: RecordConfig) {
        recorder?.stopCameraPreview()
    }

    fun release(config: RecordConfig) {
        recorder?.stopCameraPreview()
        recorder?.release()
        music = null
    }
}
