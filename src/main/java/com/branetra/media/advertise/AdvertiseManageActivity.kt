/*
 * Hosts the advertise management screens in a Compose activity. It builds one view model for the
 * content id passed in the intent and navigates between a list route and a details route, starting
 * at the list.
 */
package com.branetra.media.advertise

import advertisemanage.AdvertiseDetailsScreen
import advertisemanage.AdvertiseListScreen
import advertisemanage.AdvertiseRoute
import advertisemanage.AdvertiseViewModel
import android.content.Context
import android.content.Intent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navigation.animComposable

class AdvertiseManageActivity : BaseComposeActivity() {

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen(){
        // remember keeps one view model across recompositions, and both screens receive it, so
        // they share its state; a missing extra yields contentId 0.
        val viewModel = remember { AdvertiseViewModel(intent.getLongExtra("contentId", 0L)) }
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(navController = navController, startDestination = AdvertiseRoute.AdvertiseList.route) {
            animComposable(AdvertiseRoute.AdvertiseList.route) {
                AdvertiseListScreen(navController, viewModel)
            }
            animComposable(AdvertiseRoute.AdvertiseDetails.route) {
                AdvertiseDetailsScreen(navController, viewModel)
            }
        }
    }

    companion object {
        fun launch(context: Context?, contentId: Long) {
            // A null context makes launch return without building or starting anything.
            val intent = Intent(context ?: return, AdvertiseManageActivity::class.java)
            intent.putExtra("contentId", contentId)
            context?.startActivity(intent)
        }
    }
}
