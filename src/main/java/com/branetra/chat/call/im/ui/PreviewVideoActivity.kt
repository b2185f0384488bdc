/*
 * Plays a video full screen in a looping ExoPlayer, with a close button over it, opened from a
 * tapped view through a shared-element transition named "preview_video". launch names the source
 * view, puts the URL under ExtraKey.VIDEO_URL and starts the activity. The root layout here
 * carries the same transition name. The player is built in initData only when the URL extra
 * exists, so every lifecycle callback reaches it through a nullable reference. onPause pauses and
 * onStop stops; onResume prepares again and resumes; onDestroy releases it.
 */
package com.branetra.chat.call.im.ui

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.branetra.R
import com.branetra.base.KotlinActivity
import constant.ExtraKey
import utils.dp
import utils.statusBarHeight

class PreviewVideoActivity : KotlinActivity() {
    private lateinit var playerView: PlayerView
    private lateinit var imageClose: ImageView
    private var player: ExoPlayer? = null

    override fun createContentView(): View {
        val layout = FrameLayout(this)
        playerView = PlayerView(this)
        playerView.layoutParams = FrameLayout.LayoutParams(-1, -1)
        playerView.transitionName = playerView.transitionName

        imageClose = ImageView(this@PreviewVideoActivity)
        // The top margin equals the status bar height, so the 40dp button sits below the status
        // bar; 5dp padding inside leaves a 30dp icon area.
        val lp = FrameLayout.LayoutParams(dp(40), dp(40))
            .also { it.setMargins(dp(12), statusBarHeight(), dp(12), 0) }
        val padding = dp(5)
        imageClose.setPadding(padding, padding, padding, padding)
        lp.gravity = Gravity.END
        imageClose.layoutParams = lp

        layout.addView(playerView)
        layout.addView(imageClose)

        // Matches the name launch gives the source view, so the whole layout is the transition
        // target.
        layout.transitionName = "preview_video"
        return layout
    }

    override fun initData() {
        // If the extra is missing, player stays null and the playback calls in the lifecycle
        // methods do nothing.
        intent.getStringExtra(ExtraKey.VIDEO_URL.key())?.let { uriStr ->
            player = ExoPlayer.Builder(this).build()
            playerView.apply {
                setControllerAutoShow(true)
                setPlayer(this@PreviewVideoActivity.player)
            }
            val mediaItem = MediaItem.fromUri(uriStr)
            player?.apply {
                // Repeats the single item endlessly.
                repeatMode = Player.REPEAT_MODE_ALL
                setMediaItem(mediaItem)
                playWhenReady = true
                prepare()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Pauses as soon as finishing starts, so sound stops while the exit transition runs.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        // Nulled so that callbacks arriving after release skip the player.
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        imageClose.setImageResource(R.drawable.ic_cross)
        player?.playWhenReady = true
        // onStop called stop(), which leaves ExoPlayer idle, so prepare() is needed again before
        // playback can resume.
        player?.prepare()
    }

    override fun onStop() {
        super.onStop()
        player?.stop()
    }

    override fun initListeners() {
        imageClose.setOnClickListener {
            // Plays the shared-element transition in reverse before the activity closes.
            finishAfterTransition()
        }
    }

    companion object Launcher {
        fun launch(view: View, videoUrl: String) {
            val context = view.context
            if (context is Activity) {
                // Gives the source view the name the scene transition pairs on.
                view.transitionName = "preview_video"
                val intent = Intent(context, PreviewVideoActivity::class.java)
                    .putExtra(ExtraKey.VIDEO_URL.key(), videoUrl)

                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, "preview_video")
                context.startActivity(intent, options.toBundle())
            }
        }
    }
}
