/*
 * Records a short video with the TXUGCRecord SDK, driven by SmsRecordController button callbacks.
 * initViews creates a per-screen uuid and takes the recorder instance. onViewsReady wires both
 * listeners, and onResume starts the preview with recordConfig. Start, pause, resume, delete-part
 * and reset map straight onto recorder calls. Progress is fed back to the controller. A successful
 * result returns the uuid to the caller, and the caller rebuilds the file paths through
 * ChatFileCache. Every recorder call is null-safe, so it does nothing until initViews has run and
 * after finish.
 */
package com.branetra.chat.call.im.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import utils.initInflater
import com.tencent.ugc.TXRecordCommon
import com.tencent.ugc.TXUGCRecord
import com.branetra.base.BaseActivity
import databinding.ActivitySmsRecordVideoBinding
import chatcache.ChatFileCache
import logger.AppLogger
import java.util.UUID

/**
 * 自定义录制
 */
class SmsRecordVideoActivity : BaseActivity<ActivitySmsRecordVideoBinding>(), TXRecordCommon.ITXVideoRecordListener,
    SmsRecordController.ActionListener {


    companion object {
        const val MAX_SEGMENTS = 8
    }

    private lateinit var uuid: String

    // 视频录制设置
    private val recordConfig: TXRecordCommon.TXUGCSimpleConfig = TXRecordCommon.TXUGCSimpleConfig()
    private var recorder: TXUGCRecord? = null

    private var isFrontCamera: Boolean = true

    init {
        recordConfig.videoQuality = 2
        recordConfig.isFront = isFrontCamera
        // 最小录制时长设置
        recordConfig.minDuration = 1000
        // 最大录制时长设置
        recordConfig.maxDuration = 60_000
    }

    override fun initViews() {
        // One uuid per screen names both the video and the cover file, so repeated starts write to
        // the same paths.
        uuid = UUID.randomUUID().toString()
        recorder = TXUGCRecord.getInstance(this)
        // Applies the initial aspect ratio through the same path the controller uses later.
        onRatioChanged(0)
    }

    /**
     * Releasing and nulling the recorder turns any late SDK or controller callback into a no-op.
     */
    override fun finish() {
        super.finish()
        recorder?.stopCameraPreview()
        recorder?.release()
        recorder = null
    }

    override fun onPause() {
        super.onPause()
        // An active recording is stopped rather than paused when the screen leaves the foreground;
        // onResume only restarts the preview.
        if (binding.recordController.isRecording()) {
            binding.recordController.stopRecording()
        }
        recorder?.stopCameraPreview()
    }

    override fun onViewsReady() {
        binding.recordController.setActionListener(this)
        recorder?.setVideoRecordListener(this)
    }

    override fun inflateBinding() = ActivitySmsRecordVideoBinding.inflate(initInflater())

    override fun onResume() {
        super.onResume()
        recorder?.startCameraSimplePreview(recordConfig, binding.preview)
    }

    override fun onRecordComplete(result: TXRecordCommon.TXRecordResult) {
        result.run {
            // retCode 为 0 表示录制成功
            if (retCode == 0) {
                AppLogger.info("录制成功 : $videoPath")
                AppLogger.info("录制成功 : $coverPath")
                AppLogger.info(uuid)
                // Only the uuid is returned, not the paths, so the caller must derive the files
                // from it.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("uuid", uuid)
                })
                finish()
            } else {
                AppLogger.error("TXUGCRecord录制失败 ： code= $retCode   message=$descMsg")
            }
        }
        // Runs on both success and failure, so the controller's timer always goes back to zero.
        binding.recordController.setRecordTime(0)
    }

    override fun onRecordEvent(event: Int, bundle: Bundle?) {}

    override fun onRecordProgress(milliSecond: Long) {
        binding.recordController.setRecordTime(milliSecond)
    }

    override fun onRecordStarted() {
        recorder?.startRecord(
            ChatFileCache.videoFile(uuid), ChatFileCache.coverFile(uuid)
        )
    }

    override fun onRecordPaused() {
        recorder?.pauseRecord()
    }

    override fun onRecordResumed() {
        recorder?.resumeRecord()
    }

    override fun onSegmentDeleted() {
        // Removes only the last recorded part.
        recorder?.partsManager?.deleteLastPart()
    }

    override fun onReset() {
        recorder?.stopRecord()
    }

    override fun onSettingClick() {
        //切换前后摄像头
        val isChange = recorder?.switchCamera(!isFrontCamera) == true
        // switchCamera reports whether the switch worked; the flag flips only then. The config is
        // updated so the next onResume preview opens the same camera.
        if (isChange) {
            isFrontCamera = isFrontCamera.not()
            recordConfig.isFront = isFrontCamera
            // The light control is shown only for the back camera.
            binding.recordController.setLightVisible(!isFrontCamera)
            //切换摄像头成功,更新变量isFrontCamera
        }
    }

    override fun onLightChanged(light: Boolean) {
        recorder?.toggleTorch(light)
    }

    override fun onRatioChanged(ratio: Int) {
        recorder?.setAspectRatio(ratio)
    }

}
