/*
 * Lays out a WalletViewModel's recharge options as a grid, three per row, and remembers which tile
 * the user tapped. The 立即充值 button passes that choice, which may be null, together with the
 * current activity to viewModel.recharge. The choice is local composition state and is lost when
 * the screen leaves composition.
 */
package recharge

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.branetra.wallet.recharge.RechargeBean
import theme.AppColors
import wallethome.WalletViewModel
import widget.TitleButton
import widget.TopBar

/** 充值：选一个档位，用支付宝支付 */
@Composable
fun RechargeScreen(navController: NavController, viewModel: WalletViewModel) {
    // recharge needs an Activity; the cast fails if the hosting context is not one.
    val activity = LocalContext.current as Activity
    // Stays null until a tile is tapped, so pressing the button first passes null to recharge.
    var chosen by remember { mutableStateOf<RechargeBean?>(null) }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "充值") { navController.popBackStack() }
        // chunked(3) makes rows of three; every tile has weight 1, so 7 options give rows of 3, 3
        // and 1, and the lone tile fills the last row.
        viewModel.rechargeOptions.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                row.forEach { option ->
                    Column(
                        Modifier
                            .weight(1f)
                            .padding(8.dp)
                            .background(Color.White)
                            .border(1.dp, if (option == chosen) AppColors.primary else Color.Transparent)
                            .clickable { chosen = option }
                            .padding(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // toInt truncates, so 9.9 would show as 9.
                        Text("${option.txCoin.toInt()}塔币")
                        Text("￥${option.rmb.toInt()}", color = AppColors.secondaryText)
                    }
                }
            }
        }
        TitleButton(title = "立即充值") { viewModel.recharge(activity, chosen) }
    }
}
