/*
 * Shows a channel's content screen. start packs the chosen ChannelBean and the whole channel list
 * into the intent extras and launches the activity. ComposeScreen then passes those extras to
 * Show.
 */
package com.branetra.channel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import channelcontent.Show
import utils.CollectionUtils as ListUtil
import com.branetra.base.BaseComposeActivity
import com.branetra.main.home.ChannelBean

class ChannelContentListActivity : BaseComposeActivity() {

    @Composable
    override fun ComposeScreen() {
        // When the intent has no extras, Show is not called and nothing is composed.
        intent.extras?.Show()
    }

    companion object {

        /**
         * A null context returns without building the intent or starting the activity.
         */
        fun start(context: Context?, channelList: List<ChannelBean>, channelBean: ChannelBean) {
            val intent = Intent(context ?: return, ChannelContentListActivity::class.java)
            intent.run {
                val bundle = Bundle()
                bundle.putParcelable("CHANNEL_BEAN", channelBean)
                // putParcelableArrayList needs an ArrayList, so the list is converted first.
                bundle.putParcelableArrayList("CHANNEL_LIST",ListUtil.toArrayList(channelList))
                putExtras(bundle)
            }
            context?.startActivity(intent)
        }

    }

}
