/*
 * Lets the user pick a time range of a video before moving on to editing. The video path and
 * release type arrive as extras. onStart loads the video and its info, which sets the initial
 * range, extracts thumbnails and prepares the preview. onResume registers with CutSession and
 * listens to PreviewController, and onPause undoes both. Saving ends in finishWithResult, either
 * straight from VideoProcessor or later through onCutFinished, and that method opens the edit
 * screen on success or shows a toast on failure.
 */
package com.branetra.record.cut

import android.content.Context
import android.content.Intent
import utils.initInflater
import utils.resString
import utils.setupToolbar
import utils.toast
import editstate.CutChangeListener
import com.tencent.ugc.TXVideoEditConstants.TXVideoInfo
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.record.edit.EditVideoActivity
import videoprocess.VideoProcessor
import preview.PreviewController
import preview.PreviewListener
import ugcresult.CutListener
import ugcresult.CutResult
import progress.ProgressListener
import progress.ProgressProvider
import databinding.ActivityCutVideoBinding
import editsession.CutSession
import logger.AppLogger
import videoedit.VideoPlayer
import java.util.Locale

class CutVideoActivity : BaseActivity<ActivityCutVideoBinding>(), PreviewListener, CutListener {

    /**
     * Writes the path and release type under the same keys that onStart and initViews read back.
     */
    companion object Launcher {
        fun start(
            context: Context,
            path: String?,
            releaseType: Int,
        ) {
            val intent = Intent(context, CutVideoActivity::class.java)
            intent.putExtra("key_video_editer_path", path)
            intent.putExtra("release_type", releaseType)
            context.startActivity(intent)
        }
    }

    private var loadingDialog: ProgressProvider? = null
    private var releaseType = 0

    override fun inflateBinding(): ActivityCutVideoBinding {
        return ActivityCutVideoBinding.inflate(initInflater())
    }

    override fun initViews() {
        // Release type 1 selects long mode in updateSelectionInfo; any other value, including the
        // default 0 for a missing extra, selects short mode.
        releaseType = intent.getIntExtra("release_type", 0)
        loadingDialog =
            ProgressProvider(this, resString(R.string.processing))
        VideoPlayer.initialize()
        VideoPlayer.reset()
    }

    override fun onViewsReady() {
        with(binding) {
            toolbar.setNavigationOnClickListener { finish() }
            saveButton.setOnClickListener {
                // When the player is not playing, the current path goes straight to VideoProcessor
                // and its result is finished with code 0. Otherwise saving runs through CutSession
                // and its outcome arrives in onCutFinished.
                if (!VideoPlayer.isPlaying) {
                    val path = VideoPlayer.videoPath
                    if (path == null) return@setOnClickListener
                    VideoProcessor.process(path) {
                        val cutResult = CutResult(0, "", it, path)
                        finishWithResult(cutResult)
                    }
                } else {
                    // The button stays disabled until the dialog's onStop or onCutFinished turns
                    // it back on, which blocks a second save in the meantime.
                    binding.saveButton.isEnabled = false
                    loadingDialog?.setProgressListener(object : ProgressListener {
                        override fun onStop() {
                            loadingDialog?.dismiss()
                            binding.saveButton.isEnabled = true
                            CutSession.stopSaving()
                            PreviewController.resumePreview()
                        }
                    })
                    PreviewController.pausePreview()
                    CutSession.startSaving()
                }
            }

            cutView.setCutChangeListener(object : CutChangeListener {
                override fun onCutChanged(videoCutStart: Long, videoCutEnd: Long, duration: Int) {
                    // Integer division truncates, so a range from 0 to 12500 ms shows 12 seconds.
                    val selectedSeconds = (videoCutEnd - videoCutStart) / 1000
                    binding.durationText.text =
                        String.format(Locale.CHINA, "已选取%ds", selectedSeconds)
                    VideoPlayer.setCutRange(videoCutStart, videoCutEnd)
                    // Resumes the preview that onCutStart paused, now with the new range applied.
                    PreviewController.resumePreview()
                }

                override fun onCutStart() {
                    PreviewController.pausePreview()
                }
            })
        }
    }

    private fun stopEditing() {
        binding.saveButton.isEnabled = true
        PreviewController.pausePreview()
        PreviewController.removeListener(this)
        CutSession.stopSaving()
        loadingDialog?.dismiss()
    }

    private fun finishWithResult(cutResult: CutResult) {
        val result: CutResult = cutResult
        // Only code 0 opens the edit screen with the result and release type; any other code shows
        // a toast. The screen finishes in both cases.
        if (result.code == 0) {
            EditVideoActivity.start(this, result, releaseType)
        } else {
            toast("cut video failed. error code:" + result.code + ",desc msg:" + result.message)
        }
        finish()
    }

    private fun startThumbnailExtraction() {
        binding.cutView.clearThumbnails()
        // Extraction runs on a plain background thread, and each of the 15 thumbnails is posted
        // back to the UI thread before it is added to cutView.
        Thread {
            VideoPlayer.extractThumbnails(15) { index, timeMs, bitmap ->
                runOnUiThread { binding.cutView.addThumbnail(index, bitmap) }
            }
        }.start()
    }

    // 视频信息获取完成后
    private fun updateSelectionInfo(videoInfo: TXVideoInfo) {
        val isLongMode: Boolean = (releaseType == 1)
        val realSeconds = (videoInfo.duration / 1000).toInt()
        // The limit is 300 seconds in long mode and 60 seconds otherwise.
        val maxSelectedSeconds = if (isLongMode) 5 * 60 else 1 * 60
        // For example, a 420000 ms video in long mode gives realSeconds 420 and shows 300; a 45000
        // ms video in short mode shows 45.
        val selectedSeconds = if (realSeconds >= maxSelectedSeconds) {
            maxSelectedSeconds
        } else {
            realSeconds
        }
        binding.durationText.text = String.format(Locale.CHINA, "已选取%ds", selectedSeconds)
        val startTime: Long = 0
        var endTime: Long = videoInfo.duration
        val max = maxSelectedSeconds * 1000
        // The range end is capped in milliseconds in the same way, so the 420000 ms example ends
        // at 300000, while setDuration still receives the full length.
        endTime = if (endTime > max) max.toLong() else endTime
        VideoPlayer.setCutRange(startTime, endTime)
        VideoPlayer.setDuration(videoInfo.duration)

        // 通知 CutView 更新视频信息
        binding.cutView.setVideoInfo(videoInfo, isLongMode)
    }

    /**
     * Called on every onStart, so the video is loaded again after each return to the screen. A
     * null or empty path only shows a toast.
     */
    private fun loadVideo(videoPath: String?) {
        AppLogger.withTag("CUT_VIDEO").info("[UGCKit][VideoCut]setVideoPath:$videoPath")
        if (videoPath.isNullOrEmpty()) {
            toast("发生未知错误，路径不能为空")
        } else {
            // 设置视频路径到 VideoPlayer
            VideoPlayer.setVideoPath(videoPath)
            // 将视频附加到 playLayout
            VideoPlayer.attachTo(binding.videoPlayLayout)
            // 加载视频信息
            VideoPlayer.loadVideoInfo { videoInfo ->
                updateSelectionInfo(videoInfo)
                // Thumbnails and preview preparation start only inside the info callback, after
                // the initial range has been set.
                startThumbnailExtraction()
                PreviewController.prepare()
            }
        }
    }

    private fun attachPlayer() {
        PreviewController.addListener(this)
        PreviewController.resumePreview()
    }


    /**
     * 剪辑结果回调
     */
    override fun onCutFinished(code: Int, descMsg: String) {
        loadingDialog?.dismiss()
        // The result always takes CutSession's output and cover paths whatever the code is;
        // finishWithResult decides what to do with it.
        val coverPath = CutSession.coverPath
        val videoPath = CutSession.outputPath
        val cutResult = CutResult(code, descMsg, videoPath, coverPath)
        finishWithResult(cutResult)
        binding.saveButton.isEnabled = true
    }

    /**
     * 剪辑过程回调
     * @param progress 剪辑进度
     */
    override fun onCutProgress(progress: Float) {
        // Scales by 100 and truncates, so 0.426 becomes 42.
        loadingDialog?.setProgress((progress * 100).toInt())
    }

    override fun onPreviewStart() {

    }

    override fun onPreviewStop() {
        // Restarts the preview each time it stops, so it keeps replaying while this screen is the
        // listener.
        PreviewController.resumePreview()
    }

    override fun onPreviewProgress(progress: Int) {

    }

    override fun onFirstLaunch() {
        binding.toolbar.setupToolbar()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Stops saving, removes the preview listener and releases the session, which onResume
        // registers and attaches again.
        stopEditing()
        CutSession.release()
    }

    override fun onResume() {
        super.onResume()
        CutSession.register(this)
        attachPlayer()
    }

    override fun onStart() {
        super.onStart()
        val videoPath = intent.getStringExtra("key_video_editer_path")
        loadVideo(videoPath)
    }

    override fun onDestroy() {
        // The player initialized in initViews is released only here, not in onPause.
        VideoPlayer.release()
        super.onDestroy()
    }
}
