/*
 * Shows the rule text and the list of point records from IntegralViewModel, recomposing whenever
 * either state flow changes. It passes viewModel.loadRecords to OnResume, so the records are
 * requested again from there.
 */
package common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.lifecycle.viewmodel.compose.viewModel
import home.OnResume
import home.QuizPage
import theme.AppColor
import theme.AppFontSize
import viewmodel.IntegralViewModel

/** 积分详情：积分规则和积分明细（收入为正，支出为负），新的在前 */
@Composable
fun IntegralDetailScreen(navController: NavController, viewModel: IntegralViewModel = viewModel()) {
    val details by viewModel.integralDetails.collectAsState()
    val records by viewModel.records.collectAsState()
    OnResume { viewModel.loadRecords() }
    QuizPage("积分详情", navController) {
        Text(details.integralRule, fontSize = AppFontSize.small)
        // A null list shows nothing, while an empty list shows the no-records notice.
        if (records?.isEmpty() == true) Text("暂无积分记录")
        records?.forEach { record ->
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(record.details, modifier = Modifier.weight(1f).padding(end = 8.dp))
                /**
                 * Only positive amounts get a plus sign and the primary colour: 5 shows as "+5",
                 * while -3 shows as "-3" and 0 as "0", both in the wrong colour.
                 */
                Text(
                    (if (record.integralNum > 0) "+" else "") + record.integralNum,
                    color = if (record.integralNum > 0) AppColor.primary else AppColor.wrong
                )
            }
            Text(record.createTime, fontSize = AppFontSize.small, color = AppColor.completed)
        }
    }
}
