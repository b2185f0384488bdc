/*
 * Lists the wallet's income and spending records. RechargeRecordsScreen starts loadRecords once on
 * first composition and collects viewModel.records. typeText turns each record's type code into
 * its label. The empty message appears only for a non-null empty list; while records is null,
 * nothing is shown.
 */
package rechargerecords

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import theme.AppColors
import theme.fontSizes
import wallethome.WalletViewModel
import widget.TopBar

/** 记录的类别（与 Java 端 OrderRecordAdapter 相同）：1 充值，2 购买，3 售出，4 提现 */
private fun typeText(type: Int) = when (type) {
    1 -> "充值"
    2 -> "购买小课"
    3 -> "售出小课"
    4 -> "提现"
    else -> ""
}

/** 收支记录 */
@Composable
fun RechargeRecordsScreen(navController: NavController, viewModel: WalletViewModel) {
    val records by viewModel.records.collectAsState()
    // Keyed on Unit, so it loads once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadRecords() }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "收支记录") { navController.popBackStack() }
        if (records?.isEmpty() == true) Text("暂无记录", color = AppColors.hint, modifier = Modifier.padding(40.dp))
        Column(Modifier.verticalScroll(rememberScrollState())) {
            records.orEmpty().forEach { record ->
                Row(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
                    Column(Modifier.weight(1f)) {
                        Text(typeText(record.type))
                        Text(record.createTime, color = AppColors.secondaryText, fontSize = fontSizes.small)
                    }
                    /**
                     * Types 1 and 3 bring coins in and get +; every other type, unknown ones
                     * included, gets -.
                     */
                    val sign = if (record.type == 1 || record.type == 3) "+" else "-"
                    /**
                     * amount is truncated by toInt, so 12.8 shows as 12塔币.
                     */
                    Text("$sign${record.amount.toInt()}塔币")
                }
            }
        }
    }
}
