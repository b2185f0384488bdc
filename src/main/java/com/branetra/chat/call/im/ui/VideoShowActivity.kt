package com.branetra.chat.call.im.ui

import android.net.Uri
import ch.appContext
import ch.initInflater
import com.branetra.base.BaseActivity
import e4.n_2
import sc.IntentExtras
import ud.ActivityVideoShowBinding
import wn.AppLogger
import z3.b0_2
import z3.q0_2
import z3.t0_2

class VideoShowActivity:BaseActivity<ActivityVideoShowBinding>() {
    private var videoUrl: String = ""
    private var player:n_2?=null
    override fun initViews() {
        // A missing extra gives an empty string instead of null.
        videoUrl = intent.getStringExtra(IntentExtras.VIDEO_URL.key()).orEmpty()
        player = n_2.b_2(appContext()).e()
        player?.M(object:t0_2.d_2{
            override fun H(playbackState: Int) {
                when (playbackState) {
                    /*Player.STATE_READY*/
                    3 -> {
                        player?.play()
                    }
                }
            }

            override fun B(error: q0_2) {
                AppLogger.exception(error)
                player?.release()
            }
        })

        // Playback starts from the state callback once the state reaches 3, not directly after
        // prepare.
        player?.P(b0_2.e(Uri.parse(videoUrl)))
        player?.prepare()
        binding.playerView.setPlayer(player)
    }

    override fun inflateBinding() = ActivityVideoShowBinding.inflate(initInflater())

    override fun onFirstLaunch() {
        binding.toolbar.setNavigationOnClickListener{finish()}
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    /**
     * Losing focus only pauses playback; onStop stops it, and it is released in onDestroy or on
     * error.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onStop() {
        super.onStop()
        player?.stop()
    }
}
