/*
 * Runs the creation center as one Compose activity whose animated navigation host holds three
 * screens, each keyed by a companion route string. It opens on ROUTE_CREATION_CENTER, and every
 * screen receives the same controller so it can move to the others.
 */
package com.branetra.creation

import androidx.compose.runtime.Composable
import com.branetra.base.BaseComposeActivity
import nav.animComposable
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import creationscreen.ApplyForWorkerScreen
import com.branetra.creation.CardIdScreen
import com.branetra.creation.ContentManagerScreen

class CreationCenterActivity : BaseComposeActivity() {

    /**
     * These strings are the only destinations registered in the host below.
     */
    companion object {
        const val ROUTE_CREATION_CENTER = "nav_create_center"
        const val ROUTE_CARD_ID = "nav_card_id"
        const val ROUTE_CONTENT_MANAGER = "nav_content_manager"
    }

    @Composable
    override fun ComposeScreen() {
        //主界面
        val navController = rememberAnimatedNavController()
        // The second argument is the start destination, so the first screen shown is the one under
        // ROUTE_CREATION_CENTER.
        AnimatedNavHost(
            navController, ROUTE_CREATION_CENTER
        ) {
            animComposable(ROUTE_CREATION_CENTER) {
                ApplyForWorkerScreen(navController)
            }
            animComposable(ROUTE_CARD_ID) {
                CardIdScreen(navController)
            }
            animComposable(ROUTE_CONTENT_MANAGER) {
                ContentManagerScreen(navController)
            }
        }
    }
}
