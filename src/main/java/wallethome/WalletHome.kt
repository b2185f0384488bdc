/*
 * Draws the wallet home screen: a top bar, a white card with the coin balance, and a row of three
 * buttons. The buttons navigate to the recharge, withdraw and records routes on the given
 * NavController. The balance comes from the view model's flow, and the screen asks for a fresh
 * value each time it enters composition.
 */
package wallethome

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.branetra.wallet.WalletActivity
import theme.AppColors
import widget.CommonButton
import widget.TopBar

/** 钱包首页：余额与充值、提现、记录入口 */
@Composable
fun WalletHome(navController: NavController, viewModel: WalletViewModel) {
    // The cast only works when the composition is hosted directly in an Activity. The back arrow
    // finishes that activity rather than popping the nav stack.
    val activity = LocalContext.current as Activity
    val balance by viewModel.balance.collectAsState()
    // Keyed on Unit, so it runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { viewModel.loadBalance() }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "我的钱包") { activity.finish() }
        Column(
            Modifier.padding(16.dp).fillMaxWidth().background(Color.White).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("塔币余额", color = AppColors.secondaryText)
            // The balance is null until the first load succeeds, and is then shown as empty text
            // rather than 0.
            Text(balance?.toString() ?: "", fontSize = 32.sp, modifier = Modifier.padding(vertical = 12.dp))
        }
        // SpaceEvenly gives equal gaps around the three 96dp buttons.
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            CommonButton(text = "充值", width = 96.dp, height = 36.dp) { navController.navigate(WalletActivity.RECHARGE) }
            CommonButton(text = "提现", width = 96.dp, height = 36.dp) { navController.navigate(WalletActivity.WITHDRAW) }
            CommonButton(text = "记录", width = 96.dp, height = 36.dp) { navController.navigate(WalletActivity.RECHARGE_RECORDS) }
        }
    }
}
