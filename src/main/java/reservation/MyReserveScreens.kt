/*
 * Holds three reservation screens. MyReserveScreen lists the user's reservations from a
 * ReserveViewModel and opens a detail route by id. ReserveOrderDetail and CancelResultScreen both
 * read the reserve flow of a ReserveOrderViewModel. The detail screen offers pay or cancel
 * depending on state and hands the outcome to the caller's callbacks. The cancel result screen
 * pops back to nav_reserve_order.
 */
package reservation

import android.app.Activity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import theme.AppColors
import widget.LoadErrorItem
import widget.PageEmptyItem
import widget.PageLoadingItem
import widget.TitleBar
import widget.TitleButton

/** 我的预约：新的在前，点开看详情 */
@Composable
fun MyReserveScreen(viewModel: ReserveViewModel, navController: NavController) {
    val activity = LocalContext.current as Activity
    // Loads once each time the screen enters composition; the retry action calls the same
    // loadMine.
    LaunchedEffect(Unit) { viewModel.loadMine() }
    val reserves by viewModel.reserves.collectAsState()
    val failed by viewModel.loadFailed.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background).verticalScroll(rememberScrollState())) {
        TitleBar("我的预约") { activity.finish() }
        val list = reserves
        // failed is checked first, so a failure shows the error item even when an older list is
        // held.
        when {
            failed -> LoadErrorItem { viewModel.loadMine() }
            // null means not loaded yet; an empty list means loaded with no reservations.
            list == null -> PageLoadingItem()
            list.isEmpty() -> PageEmptyItem()
            else -> list.forEach {
                Column(Modifier.padding(top = 8.dp).fillMaxWidth().background(Color.White)
                    .clickable { navController.navigate(ReserveRoute.Detail.route + "/${it.id}") }.padding(16.dp)) {
                    Text(it.details)
                    Text(it.reservationDate, color = AppColors.secondaryText)
                    Text(stateText(it.state), color = AppColors.primary)
                }
            }
        }
    }
}

/** 我的预约中一单的详情：待支付的可支付，未取消的可取消 */
@Composable
fun ReserveOrderDetail(viewModel: ReserveOrderViewModel, paySuccess: () -> Unit, cancelResult: () -> Unit) {
    // Null when there is no dispatcher owner, and then the title's back action does nothing.
    val back = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val reserve by viewModel.reserve.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar("预约详情") { back?.onBackPressed() }
        reserve?.let {
            ReserveInfo(it)
            // State 0 shows 去支付, and any state except 2 shows 取消预约, so state 0 shows both buttons.
            if (it.state == 0) TitleButton("去支付") { viewModel.pay(paySuccess) }
            if (it.state != 2) TitleButton("取消预约") { viewModel.cancel(cancelResult) }
        }
    }
}

/** 取消结果 */
@Composable
fun CancelResultScreen(viewModel: ReserveOrderViewModel, navController: NavController) {
    val reserve by viewModel.reserve.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        // Both the title's back action and the button pop to nav_reserve_order and keep it,
        // instead of going back a single step.
        TitleBar("取消预约") { navController.popBackStack("nav_reserve_order", false) }
        Text("预约已取消", Modifier.padding(16.dp))
        reserve?.let { ReserveInfo(it) }
        TitleButton("返回我的预约") { navController.popBackStack("nav_reserve_order", false) }
    }
}
