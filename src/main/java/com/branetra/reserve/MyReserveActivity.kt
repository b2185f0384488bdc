/*
 * Hosts an animated navigation graph with three destinations: the reserve list as the start
 * screen, an order detail screen keyed by a Long reserve id, and a cancel-result screen. Both view
 * models are created through viewModels(), so the detail and cancel-result destinations receive
 * the same ReserveOrderViewModel instance that the detail screen loaded. A successful payment pops
 * back to the previous screen, and a cancellation pushes the cancel-result route on top of the
 * detail screen.
 */
package com.branetra.reserve

import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navigation.animComposable
import reservation.ReserveOrderDetail
import reservation.CancelResultScreen
import reservation.MyReserveScreen
import reservation.ReserveOrderViewModel
import reservation.ReserveRoute
import reservation.ReserveViewModel

class MyReserveActivity : BaseComposeActivity() {

    private val reserveViewModel: ReserveViewModel by viewModels()
    /**
     * Scoped to the activity rather than to a back stack entry, so it outlives navigation between
     * the detail and cancel-result destinations.
     */
    private val orderViewModel: ReserveOrderViewModel by viewModels()

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(navController, startDestination = "nav_reserve_order") {
            animComposable("nav_reserve_order") {
                MyReserveScreen(reserveViewModel, navController)
            }

            // The detail route carries the reserve id as a Long argument, defaulting to 0
            animComposable(ReserveRoute.Detail.route + "/{reserveId}",
                arguments = listOf(navArgument("reserveId") {
                    type = NavType.LongType
                    defaultValue = 0L
                })) {
                // The arguments bundle may be null, and this fallback of 0L matches the declared
                // default, so a missing id leads to loadOrder(0).
                val reserveId = it.arguments?.getLong("reserveId", 0L) ?: 0L
                // Keyed on Unit, so the load runs once each time this destination enters
                // composition and not on every recomposition.
                LaunchedEffect(Unit) {
                    orderViewModel.loadOrder(reserveId)
                }
                ReserveOrderDetail(
                    viewModel = orderViewModel,
                    paySuccess = {
                        navController.popBackStack()
                    },
                    cancelResult = {
                        navController.navigate(ReserveRoute.CancelResult.route)
                    }
                )
            }

            animComposable(ReserveRoute.CancelResult.route) {
                CancelResultScreen(orderViewModel, navController)
            }
        }

    }

    companion object
}
