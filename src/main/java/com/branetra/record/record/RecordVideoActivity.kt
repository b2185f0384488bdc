/*
 * Hosts the camera recording screen. Actions from the recording controller are forwarded to
 * RecordEngine, and recording results come back through the ITXVideoRecordListener callbacks. The
 * release_type extra decides the maximum record time and the engine setup. It also decides where
 * results go: recorded or picked videos go to CutVideoActivity, and picked images go to
 * ReleaseActivity. Music, filter, beauty and voice-change dialogs are created lazily and bring the
 * controller's controls back when they finish. Two-finger pinches on the touch area drive camera
 * zoom through a ScaleGestureDetector.
 */
package com.branetra.record.record

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import utils.gone
import utils.initInflater
import utils.registerMulti
import utils.registerSingle
import utils.toReleaseMedia
import utils.visible
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.ugc.TXRecordCommon
import com.branetra.base.BaseActivity
import com.branetra.record.FilterInfo
import com.branetra.record.MixedInfo
import com.branetra.record.RecordConfig
import com.branetra.record.SelectMusicActivity
import com.branetra.record.SkinInfo
import com.branetra.record.cut.CutVideoActivity
import com.branetra.release.ReleaseActivity
import mediapicker.pickMedia
import mediapicker.pickVideo
import kotlin.math.roundToInt
import recordengine.ChooseSourceDialog
import recordengine.FilterDialog
import recordengine.MixedDialog
import recordengine.MusicBean
import recordengine.MusicDialog
import recordengine.RecordEngine
import recordengine.SkinDialog
import databinding.ActivityRecordVideoBinding
import logger.AppLogger

class RecordVideoActivity : BaseActivity<ActivityRecordVideoBinding>(),
    TXRecordCommon.ITXVideoRecordListener, ScaleGestureDetector.OnScaleGestureListener,
    RecordController.RecordActionListener {
    private var releaseType = -1

    companion object {
        fun start(context: Context?, releaseType: Int) {
            // A null context returns before any intent is built, so the launch below only runs
            // with a real context.
            val intent = Intent(context ?: return, RecordVideoActivity::class.java)
            intent.putExtra("release_type", releaseType)
            context?.startActivity(intent)
        }
    }

    private fun openCutVideo(videoPath: String) {
        // Each release type maps to a different mode code for the cut screen; -1 or any other
        // value opens nothing.
        when (releaseType) {
            0 -> CutVideoActivity.start(this, videoPath, 2)
            1 -> CutVideoActivity.start(this, videoPath, 1)
            2 -> CutVideoActivity.start(this, videoPath, 4)
            3 -> CutVideoActivity.start(this, videoPath, 6)
        }
    }

    private val musicLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only an OK result carrying a music_bean reaches the dialog; a cancelled pick
                // leaves the current music name unchanged.
                result.data?.getParcelableExtra<MusicBean?>("music_bean")?.let {
                    binding.recordController.setControlsVisible(false)
                    binding.recordController.setCurrentMusic(it.title)
                    musicDialog.setMusic(it)
                    musicDialog.show()
                }
            }
        }

    //音乐弹窗
    private val musicDialog: MusicDialog by lazy {
        // Choosing another song relaunches the picker, whose result comes back through
        // musicLauncher. Cancelling clears the shown name, and finishing brings the controls back.
        MusicDialog(
            this, recordConfig,
            selectMusicBlock = {
                musicLauncher.launch(Intent(this, SelectMusicActivity::class.java))
            },
            cancelBlock = {
                binding.recordController.setCurrentMusic(null)
            },
            finishBlock = { binding.recordController.setControlsVisible(true) }
        )
    }

    override fun inflateBinding(): ActivityRecordVideoBinding {
        return ActivityRecordVideoBinding.inflate(initInflater())
    }

    override fun initViews() {
        // Falls back to -1 when the extra is missing, which matches no branch in openCutVideo or
        // the media picker callback.
        releaseType = intent.getIntExtra("release_type", -1)
        binding.recordController.setMaxRecordTime(releaseType == 1)
        RecordEngine.initEngine(releaseType, isFlashAllowed)
    }

    //美肤
    private val skinInfo = SkinInfo()
    private val skinDialog: SkinDialog by lazy {
        SkinDialog(this, skinInfo) {
            binding.recordController.setControlsVisible(true)
        }
    }

    //滤镜
    private val filterInfo = FilterInfo()
    private val filterDialog: FilterDialog by lazy {
        FilterDialog(this, filterInfo) {
            binding.recordController.setControlsVisible(true)
        }
    }

    //变声弹窗
    private val mixedInfo = MixedInfo()
    private val mixedDialog: MixedDialog by lazy {
        MixedDialog(this, mixedInfo) {
            binding.recordController.setControlsVisible(true)
        }
    }

    //多图选择
    private val pickMediaLauncher: ActivityResultLauncher<Intent> =
        registerMulti(this) { medias ->
            when (releaseType) {
                0 -> {
                    ReleaseActivity.start(this, 3, toReleaseMedia(medias))
                }

                2 -> {
                    ReleaseActivity.start(this, 5, toReleaseMedia(medias))
                }

                3 -> {
                    ReleaseActivity.start(this, 7, toReleaseMedia(medias))
                }
            }
        }

    //单视频选择
    private var isFlashAllowed = true
    private val pickVideoLauncher =
        registerSingle(this) { media: LocalMedia ->
            openCutVideo(media.realPath)
        }

    //开启拍照
    override fun onPhotograph() {
        RecordEngine.takePhoto(this)
    }

    private val recordConfig = RecordConfig()
    override fun onRecordStarted() {
        RecordEngine.startRecord(recordConfig)
    }

    override fun onRecordPaused() {
        RecordEngine.pauseRecord(recordConfig)
    }

    override fun onRecordResumed() {
        RecordEngine.resumeRecord(recordConfig)
    }

    override fun onRecordComplete(result: TXRecordCommon.TXRecordResult) {
        // The time display is reset and segments are refreshed whether or not recording succeeded,
        // and the controls are shown again either way; only a success opens the cut screen.
        binding.recordController.setRecordTime(0)
        if (result.retCode == TXRecordCommon.RECORD_RESULT_OK) {
            AppLogger.info("TXUGCRecord录制成功 : " + result.videoPath)
            openCutVideo(result.videoPath)
        } else {
            AppLogger.error("TXUGCRecord录制失败 ： code= " + result.retCode + "   message=" + result.descMsg)
        }
        RecordEngine.refreshSegments()
        binding.recordController.setControlsVisibility(View.VISIBLE)
    }

    override fun onRecordEvent(event: Int, param: Bundle?) {

    }

    override fun onRecordProgress(milliSecond: Long) {
        AppLogger.info("VIDEO_PROGRESS$milliSecond")
        binding.recordController.setRecordTime(milliSecond)
    }

    override fun onResume() {
        super.onResume()
        RecordEngine.bindPreview(binding.cloudVideoView)
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        binding.tvScale.visible()
        lastScaleFactor = detector.scaleFactor
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // A missing or zero maximum zoom means the camera can't zoom, so the gesture is ignored.
        if ((RecordEngine.getMaxZoom() ?: 0) == 0) return false
        val scaleFactor = detector.scaleFactor
        // onScale returns false, so the detector keeps measuring scaleFactor from the gesture
        // start rather than from the last event. Subtracting the previous value gives the change
        // since the last call.
        val delta = scaleFactor - lastScaleFactor
        zoomLevel += delta
        lastScaleFactor = scaleFactor
        if (zoomLevel < 0) zoomLevel = 0f
        if (zoomLevel > 1) zoomLevel = 1f

        // 缩放比例 0..1 映射为 50 档，档位变化时才更新
        if (zoomStep != (zoomLevel * 50).roundToInt()) {
            // Example: zoomLevel 0.3 gives step 15. Moving to 0.31 gives 15.5, which rounds to 16
            // and triggers an update, while 0.305 gives 15.25, rounds to 15 and is skipped.
            zoomStep = (zoomLevel * 50).roundToInt()
            // Step 0 is sent and shown as 1, so the zoom passed to the engine is at least 1.
            val shownStep = if (zoomStep < 1) 1 else zoomStep
            runOnUiThread {
                RecordEngine.setZoom(shownStep)
                binding.tvScale.text = shownStep.toString()
            }
        }
        return false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        binding.tvScale.gone()
    }

    override fun onConvert() {
        val supportsBack = RecordEngine.switchCamera(!isFlashAllowed)
        // Zoom tracking is reset on every switch, even when switchCamera does not return true, so
        // the next pinch starts from level 0.
        lastScaleFactor = 0f
        zoomLevel = 0f
        zoomStep = 1
        // Only a true result flips the flag. When it turns true, the flash is turned off and its
        // toggle unchecked, and the flash control is shown only while the flag is false.
        if (supportsBack == true) {
            isFlashAllowed = !isFlashAllowed
            if (isFlashAllowed) {
                RecordEngine.setFlash(false)
                binding.recordController.setFlashState(false)
            }
            binding.recordController.setFlashVisible(!isFlashAllowed)
        }
    }

    override fun onFlashToggled(enabled: Boolean) {
        RecordEngine.setFlash(enabled)
    }

    override fun onFilter() {
        filterDialog.show()
    }

    override fun onBeauty() {
        skinDialog.show()
    }

    override fun onReset() {
        RecordEngine.resetRecord(recordConfig)
    }

    override fun onSegmentDeleted() {
        RecordEngine.refreshSegments()
    }

    override fun onVoiceChanger() {
        mixedDialog.show()
    }

    @SuppressLint("ClickableViewAccessibility", "DiscouragedPrivateApi", "SoonBlockedPrivateApi")
    override fun onViewsReady() {
        val detector = ScaleGestureDetector(this, this)
        try {
            // Sets the detector's private minimum span to 2 so pinches are recognised even with
            // fingers very close together. If the field can't be reached, the exception is printed
            // and the default span stays.
            val f = detector.javaClass.getDeclaredField("mMinSpan")
            f.isAccessible = true
            f[detector] = 2
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.recordController.setOnActionListener(this)
        RecordEngine.addListener(this)
        // Only two-finger events reach the detector, and returning true consumes every touch on
        // this area, including single taps.
        binding.touchArea.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (event!!.pointerCount == 2) {
                detector.onTouchEvent(event)
            }
            true
        }
    }

    override fun onAlbumSelect() {
        if (releaseType == 1) {
            pickVideo(pickVideoLauncher, this)
        } else {
            ChooseSourceDialog(this, selectMediaBlock = {
                pickMedia(pickMediaLauncher, this, selectedMedias = ArrayList())
            }, selectVideoBlock = {
                pickVideo(pickVideoLauncher, this)
            }).show()
        }
    }

    override fun onMusicSelect() {
        // Without a chosen song, the picker opens first and its result shows the dialog through
        // musicLauncher. With a song already chosen, the engine prepares it and the dialog opens
        // directly.
        if (recordConfig.musicName.isNullOrEmpty()) {
            val intent = Intent(this, SelectMusicActivity::class.java)
            musicLauncher.launch(intent)
        } else {
            binding.recordController.setControlsVisible(false)
            RecordEngine.prepareMusic(recordConfig)
            musicDialog.show()
        }
    }

    override fun onRatioChanged(ratio: Int) {
        RecordEngine.setRatio(ratio)
    }

    override fun onSpeedChanged(level: Int) {
        RecordEngine.setSpeed(level)
    }

    override fun onPause() {
        super.onPause()
        // A running recording is paused through the controller first, then the engine stops all
        // work.
        if (binding.recordController.isRecording()) {
            binding.recordController.pauseRecord()
        }
        RecordEngine.stopAll(recordConfig)
    }

    override fun finish() {
        super.finish()
        // Engine resources are released after the finish call, using the same config as during
        // recording.
        RecordEngine.release(recordConfig)
    }

    /**
     * Zoom gesture state shared by the scale callbacks: the last scaleFactor seen, the clamped
     * level from 0 to 1 and its step from 0 to 50. onConvert resets all three.
     */
    private var lastScaleFactor = 0f
    private var zoomLevel = 0f
    private var zoomStep = 1
}
