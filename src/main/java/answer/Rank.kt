/*
 * Shows the weekly ranking. RankViewModel fetches it through refresh each time the screen resumes
 * and publishes it in week. The screen then renders the title, the date, the ranked users, and the
 * rule and contact texts.
 */
package answer

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.branetra.quiz.QuizApi
import com.branetra.quiz.WeekRankBean
import com.branetra.quiz.request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import home.OnResume
import home.QuizPage
import ranking.RankRow
import theme.AppFontSize

class RankViewModel : ViewModel() {
    private val _week = MutableStateFlow<WeekRankBean?>(null)
    val week: StateFlow<WeekRankBean?> = _week

    fun refresh() = request({ QuizApi.weekRank() }) { _week.value = it }
}

/** 本周排行：本周每天最好成绩之和排名 */
@Composable
fun Rank(navController: NavController, viewModel: RankViewModel = viewModel()) {
    val week by viewModel.week.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("本周排行", navController) {
        // Nothing is shown until the first response arrives.
        val bean = week ?: return@QuizPage
        Text(bean.rankTitle)
        Text(bean.weekDate, fontSize = AppFontSize.small)
        // With no users, the placeholder appears and the loop below draws nothing.
        if (bean.users.isEmpty()) Text("本周还没有人上榜")
        // Rows are drawn in the server's order, each with its zero-based index.
        bean.users.forEachIndexed { index, user -> RankRow(index, user.nickname, user.answerTime) }
        Text(bean.rankRule, fontSize = AppFontSize.small)
        Text(bean.awardWxText, fontSize = AppFontSize.small)
        Text(bean.officialWxText, fontSize = AppFontSize.small)
        Text(bean.androidDownloadText, fontSize = AppFontSize.small)
    }
}
