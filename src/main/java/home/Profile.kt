/*
 * ProfileViewModel fetches the enter info and the points details separately, and Profile refreshes
 * both on every resume. The screen shows the nickname from UserSession at once and the other
 * fields as their replies arrive; the buttons lead to the wallet, prize and points-detail routes.
 */
package home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import utils.UserSession
import com.branetra.quiz.QuizApi
import com.branetra.quiz.QuizEnterBean
import com.branetra.quiz.integral.IntegralDetailsBean
import com.branetra.quiz.request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import widget.AppButton

/**
 * Both flows start null; each reply fills in only its own part of the page.
 */
class ProfileViewModel : ViewModel() {
    private val _enter = MutableStateFlow<QuizEnterBean?>(null)
    val enter: StateFlow<QuizEnterBean?> = _enter
    private val _integral = MutableStateFlow<IntegralDetailsBean?>(null)
    val integral: StateFlow<IntegralDetailsBean?> = _integral

    fun refresh() {
        request({ QuizApi.enter() }) { _enter.value = it }
        request({ QuizApi.integralDetails() }) { _integral.value = it }
    }
}

/** 我的：昵称、积分、剩余次数，道具、奖品和积分的入口 */
@Composable
fun Profile(navController: NavController, viewModel: ProfileViewModel = viewModel()) {
    val enter by viewModel.enter.collectAsState()
    val integral by viewModel.integral.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("我的", navController) {
        // The nickname comes from the local session, not from the quiz API, and is empty when
        // there is no user info.
        Text(UserSession.getUserInfo()?.nickname.orEmpty())
        integral?.let { Text("我的积分：${it.integralNum}", color = AppColor.primary) }
        // The remaining count and invitation code appear only after the enter reply.
        enter?.let {
            Text("剩余答题次数：${it.allowAnswerNum}")
            Text("我的邀请码：${it.userInvitationCode}")
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The wallet and prize routes need no arguments, so these buttons show from the start.
            AppButton(text = "我的道具") { navController.navigate(Routes.Wallet.route()) }
            AppButton(text = "奖品兑换") { navController.navigate(Routes.Prize.route()) }
        }
        // Shown only once enter has loaded, because the integral route needs the invitation code.
        enter?.let { bean ->
            AppButton(text = "积分明细") { navController.navigate(Routes.Integral.route() + "/${bean.userInvitationCode}") }
        }
    }
}
