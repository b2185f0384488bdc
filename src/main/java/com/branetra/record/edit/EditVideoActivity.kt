/*
 * Edits a recorded video before release: the launching intent supplies a UgcKitResult and a
 * release type, and each onStart loads the input video into VideoEditManager and attaches its
 * player to the preview area. Effect buttons open separate effect activities, and the player is
 * attached again when they return. The next-step button opens a choice dialog. If any effect state
 * differs from its default, GenerateManager renders the video and reports through the
 * VideoEditListener callbacks; otherwise the input result is passed on as it is. A successful
 * result with a non-empty path opens ReleaseActivity when releaseType is non-zero, and the page
 * finishes.
 */
package com.branetra.record.edit

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import utils.DimenUtils
import utils.InflaterUtils
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.record.RecordHelper
import com.branetra.record.effect.EffectVideoActivity
import com.branetra.record.effect.test.TestEffectVideoActivity
import com.branetra.release.ReleaseActivity
import staticfilter.FilterState
import motion.MotionEffectState
import editstate.BgmManager
import editstate.EffectManager
import timeeffect.TimeEffectState
import preview.PreviewManager
import ugcresult.UgcKitResult
import ugcresult.VideoEditListener
import generatedialog.GenerateChoiceDialog
import editexit.ExitDialog
import progress.OnUserCancelListener
import progress.ProgressProvider
import databinding.EditVideoBinding
import editsession.GenerateManager
import logger.AppLogger
import videoedit.VideoEditManager

/**
 * 视频编辑页：预览视频、选择特效并生成发布。
 */
class EditVideoActivity : BaseActivity<EditVideoBinding>(),
    EffectButtonGroup.EffectButtonListener, VideoEditListener {

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires; the returned result is ignored and only triggers
     * reattaching the player.
     */
    private val effectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleEffectResult(it) }

    private lateinit var generateProgressProvider: ProgressProvider
    /**
     * Stays null when the intent lacks the extra; onStart then loads no source, and the no-effect
     * path produces nothing.
     */
    private var videoEditInput: UgcKitResult? = null
    /**
     * 0 means finish without opening the release screen.
     */
    private var releaseType: Int = 0

    override fun inflateBinding() = EditVideoBinding.inflate(InflaterUtils.initInflater(this))

    override fun initViews() {
        generateProgressProvider = ProgressProvider(this, DimenUtils.getString(R.string.editor_begin_generate))
        // These keys must match the ones written in start().
        videoEditInput = intent.getParcelableExtra("key_video_editer_path")
        releaseType = intent.getIntExtra("release_type", 0)
    }

    override fun onFirstLaunch() {
        InflaterUtils.setupToolbar(binding.toolbar)
    }

    override fun onViewsReady() {
        binding.apply {
            toolbar.setNavigationOnClickListener { showExitDialog() }
            nextStep.setOnClickListener { handleGenerateClick() }
            effectGroup.setEffectButtonListener(this@EditVideoActivity)
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        RecordHelper.release()
    }

    override fun onPause() {
        super.onPause()
        PreviewManager.pause()
        // A render in progress is cancelled and its progress dialog dismissed before
        // GenerateManager is released, so no render continues after the page leaves the
        // foreground.
        cancelGenerateVideo()
        GenerateManager.release()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the release in onPause, so callbacks arrive only while the page is resumed.
        GenerateManager.register(this)
        val keyguard = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The preview is not resumed while the lock screen is showing.
        if (!keyguard.isKeyguardLocked) {
            PreviewManager.resume()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the source is set again after returning from an effect page or
        // from the background.
        val inputPath = videoEditInput?.videoPath()
        if (!inputPath.isNullOrEmpty()) {
            setSource(inputPath)
        }
        VideoEditManager.attachPlayer(binding.videoPlayLayout)
    }

    override fun onEffectSelected(effectType: String) {
        when (effectType) {
            "motion_fragment" -> launchEffect(effectType)
            "time_fragment" -> launchEffect(effectType)
            "bgm_setting_fragment" -> launchEffect(effectType)
            "static_filter_fragment" -> launchEffect(effectType)
            "paster_fragment", "bubble_fragment" -> DimenUtils.showToast("功能开发中")
            else -> launchEffect(effectType)
        }
    }

    private fun launchEffect(type: String) {
        // The four listed types open TestEffectVideoActivity and any other type opens
        // EffectVideoActivity; the chosen activity reads the type from "fragment_type".
        val intent = when (type) {
            "motion_fragment",
            "time_fragment",
            "bgm_setting_fragment",
            "static_filter_fragment" -> Intent(this, TestEffectVideoActivity::class.java)
            else -> Intent(this, EffectVideoActivity::class.java)
        }
        intent.putExtra("fragment_type", type)
        effectLauncher.launch(intent)
    }

    private fun setSource(path: String) {
        // The editor is created only when none exists, so later starts reuse it.
        if (VideoEditManager.getEditor() == null) {
            VideoEditManager.createEditor()
        }
        VideoEditManager.setSource(path)
        VideoEditManager.setQuickImportListener(QuickImportLoader)
    }

    override fun onGenerateProgress(progress: Float) {
        // Progress arrives as a fraction and is shown as a percent; for example, 0.375 becomes 37
        // after truncation.
        generateProgressProvider.setProgress((progress * 100).toInt())
    }

    /**
     * Pairs the reported error code with GenerateManager's output paths, so handleEditResult
     * treats a rendered video the same way as an unedited input.
     */
    override fun onVideoEdited(errorCode: Int, descMsg: String) {
        generateProgressProvider.dismiss()
        val coverPath = GenerateManager.getCoverPath()
        val videoPath = GenerateManager.getVideoPath()
        val result = UgcKitResult(errorCode, descMsg, videoPath, coverPath)
        handleEditResult(result)
    }

    override fun onEditIdle() = Unit

    private fun handleGenerateClick() {
        // The callback handed to the dialog picks between rendering and passing the input through,
        // using checkHasEdit.
        val dialog = GenerateChoiceDialog(this) {
            if (checkHasEdit()) {
                startGenerateVideo()
            } else {
                generateVideoWithoutEffects()
            }
        }
        dialog.show()
    }

    private fun startGenerateVideo() {
        // Cancelling from the progress dialog resumes the preview first, then stops the render.
        generateProgressProvider.setListener(object : OnUserCancelListener {
            override fun onStop() {
                PreviewManager.resume()
                cancelGenerateVideo()
            }
        })
        // The preview stays paused while GenerateManager renders.
        PreviewManager.pause()
        GenerateManager.start()
    }

    private fun generateVideoWithoutEffects() {
        // Without edits, the original input's error code and paths decide the outcome.
        videoEditInput?.let { handleEditResult(it) }
    }

    private fun cancelGenerateVideo() {
        GenerateManager.cancel()
        generateProgressProvider.dismiss()
    }

    private fun handleEditResult(result: UgcKitResult) {
        // 0 means success; any other code is logged and shown in a toast.
        if (result.errorCode() == 0) {
            notifyJobComplete(result)
        } else {
            AppLogger.withTag("VideoEdit").info("edit video failed. error code:${result.errorCode()},desc msg:${result.errorMsg()}")
            DimenUtils.showToast("编辑视频失败${result.errorCode()}")
        }
    }

    private fun notifyJobComplete(result: UgcKitResult) {
        // With an empty video path the method returns without finishing, so the page stays open.
        if (TextUtils.isEmpty(result.videoPath())) {
            return
        }
        if (releaseType != 0) {
            ReleaseActivity.startVideo(this, releaseType, result.videoPath()!!, result.coverPath())
        }
        finish()
    }

    private fun handleEffectResult(result: ActivityResult) {
        // 播放器已由 VideoEditManager 托管，回到编辑页后重新 attach 播放器到预览区
        VideoEditManager.attachPlayer(binding.videoPlayLayout)
    }

    private fun showExitDialog() {
        // The confirm callback pauses the preview, then stops and releases the editor before
        // closing the page.
        ExitDialog(this) {
            PreviewManager.pause()
            VideoEditManager.stop()
            VideoEditManager.release()
            finish()
        }.show()
    }

    private fun checkHasEdit(): Boolean {
        // True when any of these holds: a filter state other than 0, a time-effect index other
        // than -1, a non-zero time-effect start, at least one motion item, or current entries in
        // both BgmManager and EffectManager.
        return FilterState.state() != 0 || TimeEffectState.effectIndex() != -1 || TimeEffectState.startTime() != 0L ||
            MotionEffectState.items().isNotEmpty() ||
            (BgmManager.instance().current() != null && EffectManager.instance().current() != null)
    }

    companion object {
        /**
         * The only entry point shown; it writes the two extras that initViews reads.
         */
        fun start(context: Context, ugcKitResult: UgcKitResult, releaseType: Int) {
            val intent = Intent(context, EditVideoActivity::class.java)
            intent.putExtra("key_video_editer_path", ugcKitResult)
            intent.putExtra("release_type", releaseType)
            context.startActivity(intent)
        }
    }
}
