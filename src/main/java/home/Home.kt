/*
 * Holds the quiz home screen and two helpers that Prize, Profile and Wallet also use: OnResume,
 * which reruns an action every time the screen resumes, and QuizPage, a titled scrolling column.
 * HomeViewModel keeps the QuizEnterBean from QuizApi.enter; Home refreshes it on each resume and
 * fills the page from it. The start button checks the remaining attempts before opening the
 * countdown, and the entry rows navigate to the other routes.
 */
package home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import utils.Toasts
import com.branetra.quiz.QuizApi
import com.branetra.quiz.QuizEnterBean
import com.branetra.quiz.request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import theme.AppFontSize
import widget.AppButton
import widget.ScreenTitle
import widget.appClickable

/** 答题前的准备倒计时（秒） */
const val READY_SECONDS = 3L

/**
 * enter stays null until the first reply, and each refresh replaces it.
 */
class HomeViewModel : ViewModel() {
    private val _enter = MutableStateFlow<QuizEnterBean?>(null)
    val enter: StateFlow<QuizEnterBean?> = _enter

    fun refresh() = request({ QuizApi.enter() }) { _enter.value = it }
}

/** 每次回到页面时刷新（首次进入也会收到 onResume） */
@Composable
fun OnResume(action: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner gets its own observer; onDispose removes it, so leaving
    // the composition stops further refreshes.
    DisposableEffect(lifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = action()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

/** 标题和可滚动的内容 */
@Composable
fun QuizPage(title: String, navController: NavController, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier = Modifier.systemBarsPadding().fillMaxSize()) {
        // Back pops the nav stack; when nothing is left to pop, the hosting Activity finishes, if
        // the context is one.
        ScreenTitle(title = title) { if (!navController.popBackStack()) (navController.context as? android.app.Activity)?.finish() }
        // The padding comes after verticalScroll, so it sits inside the scrolled content and
        // scrolls with it.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) { content() }
    }
}

/** 有奖答题首页：次数、时间、规则，开始答题和各入口 */
@Composable
fun Home(navController: NavController, viewModel: HomeViewModel = viewModel()) {
    val enter by viewModel.enter.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("有奖答题", navController) {
        // Until the first reply arrives, only the title is shown.
        val bean = enter ?: return@QuizPage
        Text("答题时间：${bean.answerStartTime} - ${bean.answerEndTime}")
        Text("剩余答题次数：${bean.allowAnswerNum}", color = AppColor.primary)
        Text("每轮限时${bean.timeLimit}秒，${bean.answerScope}", fontSize = AppFontSize.small)
        Text(bean.answerRule, fontSize = AppFontSize.small)
        Spacer(Modifier.height(8.dp))
        AppButton(text = "开始答题", modifier = Modifier.align(Alignment.CenterHorizontally)) {
            // The count from the last refresh is checked here; at 0 or below only a toast appears.
            if (bean.allowAnswerNum <= 0) {
                Toasts.show("今日答题次数已用完")
            } else {
                // Builds "countdown/3", a three-second countdown before answering.
                navController.navigate(Routes.Countdown.route() + "/$READY_SECONDS")
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The invitation code travels in the route, for example "integral/ABC".
            Entry("我的积分") { navController.navigate(Routes.Integral.route() + "/${bean.userInvitationCode}") }
            Entry("今日排行") { navController.navigate(Routes.Ranking.route()) }
            Entry("本周排行") { navController.navigate(Routes.Rank.route()) }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            Entry("我的") { navController.navigate(Routes.Profile.route()) }
            Entry("任务") { navController.navigate(Routes.Task.route()) }
            Entry("邀请好友") { navController.navigate(Routes.Invite.route()) }
        }
        Text("日榜：${bean.dayRankingTime} ${bean.dayRankingDetails}", fontSize = AppFontSize.small)
        Text("周榜：${bean.weekRankingTime} ${bean.weekRankingDetails}", fontSize = AppFontSize.small)
    }
}

/**
 * Clickable text for the entry rows.
 */
@Composable
private fun Entry(text: String, onClick: () -> Unit) {
    // appClickable comes before padding, so the padded area is tappable too.
    Text(text, color = AppColor.primary, modifier = Modifier.appClickable(onClick = onClick).padding(8.dp))
}
