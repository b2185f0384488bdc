/*
 * Shows the invite page: the user's invite code with share buttons, the invite record, and a field
 * for entering a friend's code. InviteViewModel keeps the entry data and the points details in two
 * flows, which refresh fills with two independent requests. Binding a code calls refresh again so
 * the page shows the change.
 */
package answer

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import utils.Toasts
import com.branetra.quiz.QuizApi
import com.branetra.quiz.QuizEnterBean
import com.branetra.quiz.integral.IntegralDetailsBean
import com.branetra.quiz.request
import common.ShareButtons
import common.inviteText
import home.OnResume
import home.QuizPage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import theme.AppFontSize
import widget.AppButton

class InviteViewModel : ViewModel() {
    private val _enter = MutableStateFlow<QuizEnterBean?>(null)
    val enter: StateFlow<QuizEnterBean?> = _enter
    private val _integral = MutableStateFlow<IntegralDetailsBean?>(null)
    val integral: StateFlow<IntegralDetailsBean?> = _integral

    /**
     * The two requests do not wait for each other, so either part of the page can appear first.
     */
    fun refresh() {
        request({ QuizApi.enter() }) { _enter.value = it }
        request({ QuizApi.integralDetails() }) { _integral.value = it }
    }

    fun bind(code: String) {
        // A blank code is rejected locally; otherwise the code is sent with surrounding spaces
        // trimmed.
        if (code.isBlank()) {
            Toasts.show("请输入邀请码")
            return
        }
        request({ QuizApi.bindInvite(code.trim()) }) {
            Toasts.show("填写成功，答题次数+1")
            // Reloading after a successful bind updates invitationFlag, which hides the input row.
            refresh()
        }
    }
}

/** 邀请好友：我的邀请码、分享到 QQ 和微信、邀请战绩，填写好友的邀请码 */
@Composable
fun Invite(navController: NavController, viewModel: InviteViewModel = viewModel()) {
    val enter by viewModel.enter.collectAsState()
    val integral by viewModel.integral.collectAsState()
    var code by remember { mutableStateOf("") }
    // The data is fetched again every time the screen resumes, not only on first entry.
    OnResume { viewModel.refresh() }
    QuizPage("邀请好友", navController) {
        // The page stays empty until the entry data arrives, and the record line also waits for
        // the points details.
        val bean = enter ?: return@QuizPage
        Text("我的邀请码：${bean.userInvitationCode}", color = AppColor.primary)
        Text(inviteText(bean.userInvitationCode), fontSize = AppFontSize.small)
        ShareButtons(bean.userInvitationCode)
        integral?.let { Text("已邀请${it.invitePeopleNum}人，获得${it.inviteGetIntegralNum}积分") }
        // A flag of 0 shows the input; any other value shows that a code has already been entered.
        if (bean.invitationFlag == 0) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    label = { Text("好友的邀请码") },
                    modifier = Modifier.weight(1f).padding(end = 8.dp)
                )
                AppButton(text = "确定", width = 60.dp, height = 32.dp) { viewModel.bind(code) }
            }
        } else {
            Text("已填写好友的邀请码", fontSize = AppFontSize.small)
        }
    }
}
