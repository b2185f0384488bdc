/*
 * Runs the reservation flow as one Compose navigation graph in a single activity, starting at the
 * list and moving through detail, address, pay and done screens. The list, address and done
 * screens share reserveViewModel, while detail and pay share cityViewModel, so the reservation
 * loaded on the detail route is still there on the pay route. start passes the entry bean in as an
 * intent extra. selectArea loads the area hierarchy once through reserveViewModel, keeps the three
 * option levels in fields, and reuses them for every later picker.
 */
package com.branetra.reserve

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import com.branetra.map.ContentBean
import com.branetra.user.modify.AreaBean
import navigation.animComposable
import reservation.AddressScreen
import reservation.AreaPicker
import reservation.ICanBean
import reservation.ReserveDetailScreen
import reservation.ReserveDetailViewModel
import reservation.ReserveDoneScreen
import reservation.ReserveListScreen
import reservation.ReservePayScreen
import reservation.ReserveRoute
import reservation.ReserveViewModel

class ReserveActivity : BaseComposeActivity() {

    private val reserveViewModel: ReserveViewModel by viewModels()

    private val cityViewModel: ReserveDetailViewModel by viewModels()

    private var picker: AreaPicker? = null
    /**
     * An empty provinceOptions is how selectArea tells that the options are not loaded yet. Each
     * of the three lists nests one level deeper than the one before.
     */
    private var provinceOptions: List<AreaBean> = mutableListOf()
    private var cityOptions: List<List<AreaBean>> = mutableListOf()
    private var districtOptions: List<List<List<AreaBean>>> = mutableListOf()

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    override fun ComposeScreen() {
        // remember reads the extra only once for this composition, so recompositions reuse it; the
        // value is null when the key is missing.
        val iCanBean = remember { intent.getParcelableExtra<ICanBean>("i_can_bean") }
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(navController = navController, startDestination = ReserveRoute.ReserveList.route) {
            animComposable(ReserveRoute.ReserveList.route) {
                ReserveListScreen(reserveViewModel, navController, iCanBean)
            }
            animComposable(
                route = ReserveRoute.ReserveDetail.route + "/{reserveId}",
                arguments = listOf(navArgument("reserveId") {
                    type = NavType.LongType
                    defaultValue = 0L
                }),
            ) {
                // Falls back to 0L when the entry has no arguments, which matches the declared
                // default.
                val reserveId = it.arguments?.getLong("reserveId", 0L) ?: 0L
                // Keyed on Unit, so the load runs once when this destination enters composition,
                // not on every recomposition.
                LaunchedEffect(Unit) { cityViewModel.loadReserve(reserveId) }
                ReserveDetailScreen(
                    cityViewModel,
                    {
                        // Leaving the detail screen pops the back stack and then finishes the
                        // whole activity.
                        navController.popBackStack()
                        finish()
                    },
                    { navController.navigate(ReserveRoute.ReservePay.route) }
                )
            }
            animComposable(ReserveRoute.Address.route) {
                // Address handed over through the back stack entry's arguments, null when absent
                val address = navController.previousBackStackEntry?.arguments?.getParcelable<AddressBean>("address")
                AddressScreen(address, reserveViewModel, navController)
            }
            animComposable(ReserveRoute.ReservePay.route) {
                ReservePayScreen(cityViewModel, navController)
            }
            animComposable(ReserveRoute.ReserveDone.route) {
                ReserveDoneScreen(reserveViewModel, navController)
            }
        }
    }

    fun selectArea(doOnSelect: (AreaBean) -> Unit) {
        if (provinceOptions.isEmpty()) {
            // If the load returns an empty province list, every later call loads again. Calls made
            // before the first load finishes each start their own load.
            reserveViewModel.loadAreaOptions { p, c, d ->
                provinceOptions = p
                cityOptions = c
                districtOptions = d
                // create can return null, and then no picker is shown and the field is cleared.
                picker = AreaPicker.create(this, p, c, d, doOnSelect)?.apply {
                    show()
                }
            }
        } else {
            picker = AreaPicker.create(this, provinceOptions, cityOptions, districtOptions, doOnSelect)?.apply {
                show()
            }
        }
    }

    companion object {
        /**
         * Copies four ContentBean fields into an ICanBean under the key that ComposeScreen reads
         * back.
         */
        fun start(context: Context, bean: ContentBean) {
            context.startActivity(
                Intent(context, ReserveActivity::class.java).putExtra(
                    "i_can_bean",
                    ICanBean(bean.id, bean.details, bean.coverUrl, bean.type)
                )
            )
        }
    }
}
