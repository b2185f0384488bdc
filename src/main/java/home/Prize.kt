/*
 * PrizeViewModel loads the prize list and the user's points in two separate requests; Prize
 * refreshes both on every resume and lists each prize with an exchange button. After a successful
 * exchange the view model shows a toast and refreshes both, so the balance and the stock counts
 * update together.
 */
package home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import utils.Toasts
import com.branetra.quiz.QuizApi
import com.branetra.quiz.integral.IntegralGoodBean
import com.branetra.quiz.request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import theme.AppFontSize
import widget.AppButton

class PrizeViewModel : ViewModel() {
    /**
     * Null means not loaded yet; the list stays empty until then.
     */
    private val _goods = MutableStateFlow<List<IntegralGoodBean>?>(null)
    val goods: StateFlow<List<IntegralGoodBean>?> = _goods
    private val _integral = MutableStateFlow<Int?>(null)
    val integral: StateFlow<Int?> = _integral

    fun refresh() {
        // The two requests are independent, and the screen shows whichever reply has arrived.
        request({ QuizApi.goods() }) { _goods.value = it }
        request({ QuizApi.integralDetails() }) { _integral.value = it.integralNum }
    }

    /**
     * Sends only the prize id; the toast and refresh happen in the result handler, after the
     * exchange call returns.
     */
    fun exchange(good: IntegralGoodBean) = request({ QuizApi.exchange(good.id) }) {
        Toasts.show("兑换成功")
        refresh()
    }
}

/** 奖品：用积分兑换（道具类奖品兑换后进我的道具） */
@Composable
fun Prize(navController: NavController, viewModel: PrizeViewModel = viewModel()) {
    val goods by viewModel.goods.collectAsState()
    val integral by viewModel.integral.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("奖品兑换", navController) {
        // The balance line is shown only once the points have loaded.
        integral?.let { Text("我的积分：$it", color = AppColor.primary) }
        goods?.forEach { good ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) takes the width left over, so the fixed-size button stays on the
                // right.
                Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                    Text(good.title, fontSize = 16.sp)
                    Text("${good.integralNum}积分  库存${good.inventoryNum}", fontSize = AppFontSize.small)
                    Text(good.details, fontSize = AppFontSize.small)
                }
                AppButton(text = "兑换" + good.title, width = 90.dp, height = 30.dp) { viewModel.exchange(good) }
            }
        }
    }
}
