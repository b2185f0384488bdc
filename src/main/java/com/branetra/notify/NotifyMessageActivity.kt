/*
 * Hosts an animated Compose navigation graph with three destinations: the message list as the
 * start screen, a reservation detail whose route carries a long reserveId, and a reservation
 * result. Both view models are scoped to the activity, so the detail and result screens share one
 * ReserveViewModel and its loaded state.
 */
package com.branetra.notify

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import message.MessageScreen
import message.MessageViewModel
import navigation.animComposable
import screens.ReserveDetail
import screens.ReserveResultScreen
import screens.ReserveViewModel
import screens.Screen

class NotifyMessageActivity : BaseComposeActivity() {
    private val _messageViewModel: MessageViewModel by viewModels()

    private val _reserveViewModel: ReserveViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()

        AnimatedNavHost(navController, Screen.NotifyMessage.route) {
            animComposable(Screen.NotifyMessage.route) {
                MessageScreen(_messageViewModel, navController)
            }

            animComposable("${Screen.ReserveDetail.route}/{reserveId}", listOf(
                navArgument("reserveId") {
                    type = NavType.LongType
                    defaultValue = 0L
                }
            )) { backStackEntry ->

                val reserveId = backStackEntry.arguments?.getLong("reserveId", 0L) ?: 0L

                // Keyed on reserveId, so the load runs again only when the id changes, not on
                // every recomposition.
                LaunchedEffect(reserveId) {
                    _reserveViewModel.loadReserve(reserveId)
                }

                // The first callback pops back; the second opens the result screen, which reads
                // the same view model.
                ReserveDetail(_reserveViewModel, {
                    navController.popBackStack()
                }, {
                    navController.navigate(Screen.ReserveResult.route)
                })
            }

            animComposable(Screen.ReserveResult.route) {
                ReserveResultScreen(_reserveViewModel, navController)
            }
        }

    }
}
