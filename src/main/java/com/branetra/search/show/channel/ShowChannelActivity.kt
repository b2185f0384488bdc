/*
 * Shows one channel passed in as an intent extra, as a two-route animated navigation graph. start
 * stores the ChannelBean under "channel_bean", and ComposeScreen reads it back under the same key.
 * It builds a view model for the channel id, collects its paged topics and count, and hands them
 * to the topics and detail screens. If the extra is absent, nothing is drawn. Each onStart logs an
 * analytics event.
 */
package com.branetra.search.show.channel

import android.content.Context
import android.content.Intent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.branetra.base.BaseComposeActivity
import com.branetra.main.home.ChannelBean
import com.umeng.analytics.MobclickAgent
import nav.ShowRoute
import nav.animComposable
import showchannel.ChannelDetailScreen
import showchannel.ChannelTopicsScreen
import showchannel.ShowChannelViewModel

class ShowChannelActivity:BaseComposeActivity(){
    companion object {
        fun start(context: Context?,channelBean: ChannelBean) {
            // A null context returns quietly without launching anything.
            if (context == null) return
            val intent = Intent(context, ShowChannelActivity::class.java)
            // This key must match the one read in ComposeScreen, or the screen renders empty.
            intent.putExtra("channel_bean", channelBean)
            context?.startActivity(intent)
        }
    }

    private lateinit var viewModel: ShowChannelViewModel

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen() {
        // remember keeps the extra lookup from repeating on every recomposition.
        val channelBean: ChannelBean? = remember { intent.getParcelableExtra("channel_bean") }
        channelBean?.let { bean ->
            viewModel = remember(bean.id) { ShowChannelViewModel(bean.id) }
            val topics = viewModel.topics.collectAsLazyPagingItems()
            val count = viewModel.count.collectAsState()
            val navCotroller = rememberAnimatedNavController()

            // Topics is the start route, and the same controller is given to both screens so they
            // can move between routes.
            AnimatedNavHost(navController = navCotroller, startDestination = ShowRoute.Topics.route) {
                animComposable(route = ShowRoute.Topics.route) {
                    ChannelTopicsScreen(navController = navCotroller, channel = bean, showChannels = topics, count = count)
                }

                animComposable(route = ShowRoute.Detail.route) {
                    // Runs each time the detail route composes, forcing a white status bar with
                    // dark icons.
                    rememberSystemUiController().setStatusBarColor(Color.White, darkIcons = true)
                    ChannelDetailScreen(channel = bean.id, navController = navCotroller)
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Fires on every onStart, including returns from the background, not just the first
        // launch.
        MobclickAgent.onEvent(this,"show_topic")
    }
}
