/*
 * Shows the score of the latest quiz round. ResultViewModel loads it through QuizApi.lastScore on
 * every resume. The Result screen renders the score, the time, the return text and one right/wrong
 * line per problem, plus three navigation buttons. The body draws nothing while score is still
 * null.
 */
package ranking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.branetra.quiz.QuizApi
import com.branetra.quiz.ScoreBean
import com.branetra.quiz.request
import home.OnResume
import home.QuizPage
import home.Routes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import widget.AppButton

class ResultViewModel : ViewModel() {
    private val _score = MutableStateFlow<ScoreBean?>(null)
    val score: StateFlow<ScoreBean?> = _score

    /**
     * Each call replaces the whole bean; because OnResume calls it, coming back from the wallet or
     * the ranking reloads the score.
     */
    fun refresh() = request({ QuizApi.lastScore() }) { _score.value = it }
}

/** 成绩：最近一轮的得分、用时、每题对错和排名；可用道具、看排行 */
@Composable
fun Result(navController: NavController, viewModel: ResultViewModel = viewModel()) {
    val score by viewModel.score.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("答题成绩", navController) {
        val bean = score ?: return@QuizPage
        Text("${bean.score}分", color = AppColor.primary, fontSize = 36.sp)
        Text("用时${bean.answerTime}秒")
        Text(bean.returnText)
        bean.problems.forEachIndexed { index, problem ->
            val right = problem.getChooses().all { (it.userChoice == 1) == (it.correctFlag == 1) }
            Text("第${index + 1}题 ${if (right) "答对" else "答错"}", color = if (right) AppColor.primary else AppColor.wrong)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            AppButton(text = "使用道具", width = 90.dp) { navController.navigate(Routes.Wallet.route()) }
            AppButton(text = "查看排行", width = 90.dp) { navController.navigate(Routes.Ranking.route()) }
            // Pops back to the home route and keeps home itself (inclusive is false), which
            // removes every quiz screen above it.
            AppButton(text = "返回首页", width = 90.dp) { navController.popBackStack(Routes.Home.route(), false) }
        }
    }
}
