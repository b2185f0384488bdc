/*
 * WalletViewModel loads the user's props, and Wallet refreshes them on every resume. Each prop
 * gets a "use" button that opens the answer route with the prop's type, its answer id and
 * PROPS_WAIT_TIME seconds.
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
import com.branetra.quiz.QuizApi
import com.branetra.quiz.props.PropsBean
import com.branetra.quiz.request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppFontSize
import widget.AppButton

/** 用道具答题的限时（秒） */
const val PROPS_WAIT_TIME = 30

/**
 * props is null until the first reply; each refresh replaces it.
 */
class WalletViewModel : ViewModel() {
    private val _props = MutableStateFlow<List<PropsBean>?>(null)
    val props: StateFlow<List<PropsBean>?> = _props

    fun refresh() = request({ QuizApi.props() }) { _props.value = it }
}

/**
 * 我的道具：数量和说明；最近一轮答题还能用道具时（useFlag 1）可以用，用道具再答一题
 */
@Composable
fun Wallet(navController: NavController, viewModel: WalletViewModel = viewModel()) {
    val props by viewModel.props.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("我的道具", navController) {
        // Nothing is shown before loading; an empty list shows the empty notice.
        val list = props ?: return@QuizPage
        if (list.isEmpty()) Text("暂无道具")
        list.forEach { prop ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                    Text("${prop.title} x${prop.num}", fontSize = 16.sp)
                    Text(prop.details, fontSize = AppFontSize.small)
                }
                // All three must hold; activityAnswerId also has to be non-null because it goes
                // into the route.
                val usable = prop.num > 0 && prop.useFlag == 1 && prop.activityAnswerId != null
                AppButton(text = "使用", width = 70.dp, height = 30.dp, enabled = usable) {
                    // For example, type 2 with answer id 57 gives "answer/2/57/30". There is no
                    // popUpTo, so Back returns to the wallet.
                    navController.navigate(Routes.Answer.route() + "/${prop.type}/${prop.activityAnswerId}/$PROPS_WAIT_TIME")
                }
            }
        }
    }
}
