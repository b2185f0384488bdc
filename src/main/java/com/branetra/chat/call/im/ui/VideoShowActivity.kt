/*
 * Plays one video from a URL passed in the intent with ExoPlayer, starting playback automatically
 * each time the player becomes ready. Lifecycle callbacks pause on onPause, stop on onStop and
 * prepare again on onStart. The player is released on destroy. A playback error releases and
 * detaches the player, after which all these calls do nothing.
 */
package com.branetra.chat.call.im.ui

import android.net.Uri
import utils.appContext
import utils.initInflater
import com.branetra.base.BaseActivity
import androidx.media3.exoplayer.ExoPlayer
import intentextras.IntentExtras
import databinding.ActivityVideoShowBinding
import logger.AppLogger
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class VideoShowActivity:BaseActivity<ActivityVideoShowBinding>() {
    private var videoUrl: String = ""
    private var player:ExoPlayer?=null
    override fun initViews() {
        // A missing extra becomes an empty string, which is still parsed into a Uri and handed to
        // the player.
        videoUrl = intent.getStringExtra(IntentExtras.VIDEO_URL.key()).orEmpty()
        player = ExoPlayer.Builder(appContext()).build()
        player?.addListener(object:Player.Listener{
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Playback starts on every transition to ready, including after onStart
                // re-prepares following a stop.
                when (playbackState) {
                    /*Player.STATE_READY*/
                    3 -> {
                        player?.play()
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                AppLogger.exception(error)
                // The player is nulled here so the lifecycle methods below skip a released
                // instance.
                player?.release()
                player = null
                binding.playerView.setPlayer(null)
            }
        })

        player?.setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
        player?.prepare()
        binding.playerView.setPlayer(player)
    }

    override fun inflateBinding() = ActivityVideoShowBinding.inflate(initInflater())

    override fun onFirstLaunch() {
        binding.toolbar.setNavigationOnClickListener{finish()}
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is not cleared here, unlike on error.
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onStart() {
        super.onStart()
        player?.prepare()
    }

    override fun onStop() {
        super.onStop()
        player?.stop()
    }
}
