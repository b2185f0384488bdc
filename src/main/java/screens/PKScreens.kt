/*
 * Runs the PK quiz flow as Compose screens. QuizScreen shows the player's details and starts
 * matching. After a match it opens DownTimeScreen, which counts down and then opens MatchScreen
 * with the time limit and the opponent's id. MatchScreen submits the answers once, from the button
 * or when time runs out, and then opens ResultScreen. RankingScreen lists the ranking. Every
 * screen reads its state from PKQuizViewModel flows, and the match step also reads MatchViewModel.
 * The countdown and result routes pop back to the Quiz route, so going back from them lands on the
 * PK home and not on a finished match.
 */
package screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.branetra.quiz.ProblemItem
import com.branetra.quiz.pk.PKUserInfo
import home.OnResume
import kotlinx.coroutines.delay
import ranking.RankRow
import routes.Routes
import theme.AppColor
import theme.AppFontSize
import widget.AppButton
import widget.ScreenTitle

/** 开局前的倒数（秒） */
const val PK_READY_SECONDS = 3L

/**
 * Shared frame for the PK pages: a title bar above a padded column that scrolls. Back pops the nav
 * stack, and if there is nothing left to pop it finishes the activity.
 */
@Composable
private fun PKPage(title: String, navController: NavController, content: @Composable ColumnScope.() -> Unit) {
    // The hard cast means this page must be composed with a ComponentActivity as its context.
    val activity = LocalContext.current as ComponentActivity
    Column(modifier = Modifier.fillMaxSize()) {
        ScreenTitle(title = title) { if (!navController.popBackStack()) activity.finish() }
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) { content() }
    }
}

/** PK 首页：规则、我的积分、每局消耗、战绩；开始 PK 先匹配对手 */
@Composable
fun QuizScreen(navController: NavController, viewModel: PKQuizViewModel) {
    // This stays null until loadDetails finishes, so the page shows only its title until then.
    val details by viewModel.details.collectAsState()
    // Reloads the details on every resume, so the points and record shown are current after coming
    // back from a match.
    OnResume { viewModel.loadDetails() }
    PKPage("PK小游戏", navController) {
        // While the details are null, the content lambda returns early and the column stays empty.
        val bean = details ?: return@PKPage
        Text(bean.winTitle, color = AppColor.primary)
        Text("我的积分：${bean.integralNum}")
        Text("每局消耗${bean.consumeIntegralNum}积分，限时${bean.timeLimit}秒")
        Text("已胜${bean.duelRecord}场")
        Text(bean.duelRule, fontSize = AppFontSize.small)
        AppButton(text = "开始PK", modifier = Modifier.align(Alignment.CenterHorizontally)) {
            // Navigation happens only inside the match callback. The countdown seconds go in the
            // route path, so with PK_READY_SECONDS = 3 the route is the DownTime route followed by
            // /3.
            viewModel.match { navController.navigate("${Routes.DownTime.route}/$PK_READY_SECONDS") }
        }
        AppButton(text = "PK排行", modifier = Modifier.align(Alignment.CenterHorizontally)) {
            navController.navigate(Routes.Ranking.route)
        }
    }
}

/** 匹配成功后倒数，到 0 开局 */
@Composable
fun DownTimeScreen(navController: NavController, downTime: Long) {
    // The view model is scoped to the activity, so the competitor and details it holds are the
    // ones stored on that activity-level instance.
    val viewModel = viewModel<PKQuizViewModel>(LocalContext.current as ComponentActivity)
    val competitor by viewModel.competitor.collectAsState()
    val details by viewModel.details.collectAsState()
    // remember keeps the counter across recompositions. Without it, every recomposition would
    // reset the count to downTime.
    var remaining by remember { mutableStateOf(downTime) }
    // Keyed on Unit, so the effect runs once for as long as the screen stays composed. With
    // downTime 3 the counter goes 3 → 2 → 1 → 0 over about three seconds.
    LaunchedEffect(Unit) {
        while (remaining > 0) {
            delay(1000)
            remaining--
        }
        // If no competitor is known when the count reaches 0, the effect ends without navigating
        // and the screen keeps showing 0.
        val user = competitor?.competitor ?: return@LaunchedEffect
        // The time limit falls back to 60 seconds when the details are not loaded. popUpTo(Quiz)
        // removes this countdown from the back stack, so back from the match returns to the PK
        // home.
        navController.navigate("${Routes.Match.route}/${details?.timeLimit ?: 60}/${user.id}") {
            popUpTo(Routes.Quiz.route)
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("匹配成功")
        competitor?.let { Text("对手：${it.competitor.nickname}", color = AppColor.primary) }
        // Shows how many candidate opponents the match response listed.
        competitor?.let { Text("候选对手${it.competitorList.size}人", fontSize = AppFontSize.small) }
        Text(remaining.toString(), fontSize = 64.sp, color = AppColor.primary)
    }
}

/** 一局 PK：对手、倒计时和题目，交卷后看结果 */
@Composable
fun MatchScreen(navController: NavController, matchViewModel: MatchViewModel, pkViewModel: PKQuizViewModel) {
    val problems by matchViewModel.problems.collectAsState()
    val remaining by matchViewModel.remaining.collectAsState()
    val timeUp by matchViewModel.timeUp.collectAsState()
    val failed by matchViewModel.failed.collectAsState()
    val competitor by pkViewModel.competitor.collectAsState()
    // Submits at most once at a time. It does nothing when answer() returns null or a submission
    // is already in flight, so the button and the time-up effect cannot both send. onError clears
    // the flag so the player can try again. onDone opens the result page and pops back to Quiz.
    val submit = {
        val answer = matchViewModel.answer()
        if (answer != null && !matchViewModel.submitting) {
            matchViewModel.submitting = true
            pkViewModel.submit(matchViewModel.duelId, answer, onDone = {
                navController.navigate(Routes.Result.route) { popUpTo(Routes.Quiz.route) }
            }, onError = { matchViewModel.submitting = false })
        }
    }
    // Keyed on timeUp, so it runs again when the flag changes and submits only once the flag is
    // true.
    LaunchedEffect(timeUp) { if (timeUp) submit() }
    // When the match fails, the screen goes back to the previous page.
    LaunchedEffect(failed) { if (failed) navController.popBackStack() }
    PKPage("PK中", navController) {
        competitor?.let { Text("VS ${it.competitor.nickname}", color = AppColor.primary) }
        // Until the questions arrive, only the opponent line is shown.
        val list = problems ?: return@PKPage
        Text("剩余时间：${remaining}秒")
        list.forEachIndexed { index, problem -> ProblemItem(index, problem, matchViewModel.sheet) }
        AppButton(text = "交卷", modifier = Modifier.fillMaxWidth()) { submit() }
    }
}

/**
 * One row of the result: the title and nickname take the free width on the left, and the score and
 * time in seconds sit on the right.
 */
@Composable
private fun PKUserRow(title: String, user: PKUserInfo) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Text("$title ${user.nickname}", modifier = Modifier.weight(1f))
        Text("${user.answerScore}分 ${user.answerTime}秒")
    }
}

/** 这一局的结果：双方得分、胜负、奖励 */
@Composable
fun ResultScreen(navController: NavController, viewModel: PKQuizViewModel) {
    val result by viewModel.result.collectAsState()
    PKPage("PK结果", navController) {
        // The result stays null until a submission stores one, and until then the page is empty.
        val info = result ?: return@PKPage
        Text(info.userSlogan, color = AppColor.primary, fontSize = 24.sp)
        PKUserRow("我", info.user)
        PKUserRow("对手", info.competitorUser)
        info.userAward?.let { Text("奖励：$it") }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Pops back to the Quiz route and keeps it (inclusive false). Quiz's OnResume then
            // reloads the details and the points.
            AppButton(text = "再来一局", width = 100.dp) { navController.popBackStack(Routes.Quiz.route, false) }
            AppButton(text = "PK排行", width = 100.dp) { navController.navigate(Routes.Ranking.route) }
        }
    }
}

/** PK 排行：每人最好的一局，分高者在前，同分用时少者在前 */
@Composable
fun RankingScreen(navController: NavController, viewModel: PKQuizViewModel) {
    val ranking by viewModel.ranking.collectAsState()
    // Reloads the ranking on every resume.
    OnResume { viewModel.loadRanking() }
    PKPage("PK排行", navController) {
        val list = ranking ?: return@PKPage
        // Here null means not loaded yet and an empty list means loaded with no entries. Only the
        // empty list shows 还没有人PK.
        if (list.isEmpty()) Text("还没有人PK")
        list.forEachIndexed { index, user -> RankRow(index, user.nickname, "${user.answerScore}分 ${user.answerTime}秒") }
    }
}
