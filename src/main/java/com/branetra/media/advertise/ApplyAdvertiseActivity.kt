/*
 * Runs a two-screen advertise-application flow inside one activity, with both screens sharing the
 * activity-scoped view model. `start` puts a content id into the intent. `onCreate` reads the id
 * back and asks the view model to load that content. `ComposeScreen` then builds an animated nav
 * host that opens on the apply screen. A second route carries an integer content type in its path
 * for the content-type screen.
 */
package com.branetra.media.advertise

import advertise.ApplyAdvertiseScreen
import advertise.ApplyAdvertiseViewModel
import advertise.ContentTypeScreen
import advertise.Routes
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navigation.animComposable

class ApplyAdvertiseActivity : BaseComposeActivity() {
    companion object {
        fun start(ctx: Context, contentId: Long) {
            val i = Intent(ctx, ApplyAdvertiseActivity::class.java)
            i.putExtra("contentId", contentId)
            ctx.startActivity(i)
        }
    }

    private val viewModel by viewModels<ApplyAdvertiseViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to 0, and that 0 is passed to `loadContent` unchanged.
        val contentId = intent.getLongExtra("contentId", 0L)
        viewModel.loadContent(contentId)
    }

    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(
            navController = navController,
            startDestination = Routes.ApplyAdvertise.route()
        ) {
            animComposable(Routes.ApplyAdvertise.route()) {
                ApplyAdvertiseScreen(navController = navController, viewModel)
            }
            // To reach this route, the caller navigates to the content-type route plus a segment
            // such as "/3", which `NavType.IntType` parses as an Int.
            animComposable(
                route = Routes.ContentType.route() + "/{contentType}",
                arguments = listOf(navArgument("contentType") {
                    type = NavType.IntType
                })
            ) {
                // If the back-stack entry has no arguments, the result is null and this route
                // draws nothing.
                val contentType = it.arguments?.getInt("contentType")
                contentType?.let {
                    ContentTypeScreen(viewModel, navController = navController, it)
                }
            }
        }
    }
}
