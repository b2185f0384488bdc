/*
 * Withdraw screen: shows the balance collected from WalletViewModel and keeps the typed amount in
 * local state. On confirm it hands the amount to withdraw and pops back only through withdraw's
 * callback.
 */
package withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import theme.AppColors
import wallethome.WalletViewModel
import widget.TitleButton
import widget.TopBar
import widget.VWithHintTextField

/** 提现：输入塔币数量，不超过余额 */
@Composable
fun WithdrawScreen(navController: NavController, viewModel: WalletViewModel) {
    val balance by viewModel.balance.collectAsState()
    var amount by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "提现") { navController.popBackStack() }
        // A balance that has not loaded yet (null) is shown as 0.
        Text("可提现 ${balance ?: 0} 塔币", color = AppColors.secondaryText, modifier = Modifier.padding(16.dp))
        VWithHintTextField(
            value = amount,
            onValueChange = { text -> amount = text.filter { it.isDigit() } },
            hintText = "输入提现数量",
            height = 48.dp,
            maxLength = 9,
            contentPadding = PaddingValues(12.dp)
        )
        // An empty field becomes null, and so does a number too large for Int.
        TitleButton(title = "确认提现") { viewModel.withdraw(amount.toIntOrNull()) { navController.popBackStack() } }
    }
}
