/*
 * Base screen for media playback that owns one nullable ExoPlayer and ties it to the activity
 * lifecycle. The player is paused in onPause and finish, set to play and prepared in onResume, and
 * stopped and released in onDestroy. resetPlayer releases the current player and may build a new
 * one. For the two show screens, it also keeps the enter button in step with a flow from
 * MediaViewModel.
 */
package com.branetra.media

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import utils.appContext
import utils.fitStatusBar
import utils.initInflater
import com.branetra.base.QQShareActivity
import com.branetra.media.show.ShowMediaActivity
import com.branetra.media.show.ShowSingleMediaActivity
import androidx.media3.exoplayer.ExoPlayer
import mediamodel.MediaViewModel
import kotlinx.coroutines.flow.collectLatest
import mediaplayer.PlayerViewModel
import databinding.ActivityShowMediaBinding
import logger.AppLogger

abstract class MediaActivity : QQShareActivity<ActivityShowMediaBinding>() {


    private val mediaViewModel by viewModels<MediaViewModel>()

    /**
     * Protected so subclasses can share this view model.
     */
    protected val quizViewModel by viewModels<PlayerViewModel>()

    override fun initObject() {
        // Only the show screens display the enter button state.
        if (this is ShowMediaActivity || this is ShowSingleMediaActivity) {
            // The coroutine is bound to the activity's lifecycle, and collectLatest passes only
            // the newest state to the button.
            lifecycleScope.launch {
                mediaViewModel.enterButtonFlow().collectLatest {
                    binding.enterButton.setStatus(it)
                }
            }
        }
    }

    /**
     * Null means there is no player, and every lifecycle hook uses safe calls, so they do nothing
     * then.
     */
    protected var player: ExoPlayer? = null

    /**
     * Renames the JVM method so it does not clash with the setPlayer setter generated for the
     * player property.
     */
    @JvmName("assignPlayer")
    protected fun setPlayer(player: ExoPlayer?) {
        this.player = player
    }

    override fun finish() {
        super.finish()
        AppLogger.log("finish")
        // Pausing here stops sound while the closing animation runs.
        player?.pause()
    }

    protected fun resetPlayer(create: Boolean) {
        // Stops and releases before clearing the reference, so no later hook touches a released
        // player. The replacement is built with the application context rather than the activity.
        player?.stop()
        player?.release()
        player = null
        if (create) player = ExoPlayer.Builder(appContext()).build()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("onDestroy")
        player?.stop()
        player?.release()
        player = null
    }

    override fun shouldUseLightStatusBar(): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        AppLogger.log("onPause")
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log("onResume exoplayer is${player?.toString() ?: "null"}")
        // Setting play-when-ready before prepare makes playback start as soon as the player is
        // ready.
        player?.setPlayWhenReady(true)
        player?.prepare()
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onFirstLaunch() {
        binding.toolbar.let { it.fitStatusBar() }
    }

    override fun inflateBinding(): ActivityShowMediaBinding {
        return ActivityShowMediaBinding.inflate(initInflater())
    }
}
