/*
 * Shows the detail screen for one channel, whose id arrives as an Intent extra set by start(). The
 * Compose content builds a ChannelModel from that id and renders ChannelScreen with it, and each
 * onStart logs an analytics event.
 */
package com.branetra.course.channel

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import com.branetra.base.BaseComposeActivity
import com.umeng.analytics.MobclickAgent
import channeldetail.ChannelModel
import channeldetail.ChannelScreen

class CourseChannelActivity : BaseComposeActivity() {
    private var channelModel: ChannelModel? = null

    @Composable
    override fun ComposeScreen() {
        // An id of 0 renders nothing; 0 is also the value returned when the extra is absent.
        intent.getLongExtra(CHANNEL_ID, 0L).takeIf { it != 0L }?.apply {
            channelModel = ChannelModel(this).also { ChannelScreen(it) }
        }
    }

    override fun onStart() {
        super.onStart()
        MobclickAgent.onEvent(this, "class_channel")
    }

    companion object {
        private const val CHANNEL_ID = "channel_id"

        fun start(context: Context?, channelId: Long) {
            if (context == null) return
            with(Intent(context, CourseChannelActivity::class.java)) {
                putExtra(CHANNEL_ID, channelId)
                context?.startActivity(this)
            }
        }
    }
}
