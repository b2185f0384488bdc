/*
 * Shows today's ranking. RankingViewModel fetches it through QuizApi.ranking using request and
 * publishes it on a StateFlow. The Ranking screen collects that flow and refetches every time
 * OnResume fires. Until the first result arrives the flow holds null, and the page body stays
 * empty.
 */
package ranking

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.branetra.quiz.QuizApi
import com.branetra.quiz.RankBean
import com.branetra.quiz.request
import home.OnResume
import home.QuizPage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import theme.AppFontSize

class RankingViewModel : ViewModel() {
    private val _rank = MutableStateFlow<RankBean?>(null)
    /**
     * Read-only view of _rank; it is null until the first request succeeds.
     */
    val rank: StateFlow<RankBean?> = _rank

    fun refresh() = request({ QuizApi.ranking() }) { _rank.value = it }
}

/** 一行排名：名次、昵称、成绩 */
@Composable
fun RankRow(index: Int, nickname: String, detail: String) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // index is zero-based, so the first row reads 第1名.
        Text("第${index + 1}名", color = AppColor.primary, modifier = Modifier.padding(end = 12.dp))
        // The nickname takes the leftover width, which pushes the detail text to the right edge.
        Text(nickname, modifier = Modifier.weight(1f))
        Text(detail, fontSize = AppFontSize.small)
    }
}

/** 今日排行：每人今天最好的一轮，分高者在前，同分用时少者在前 */
@Composable
fun Ranking(navController: NavController, viewModel: RankingViewModel = viewModel()) {
    val rank by viewModel.rank.collectAsState()
    OnResume { viewModel.refresh() }
    QuizPage("今日排行", navController) {
        val bean = rank ?: return@QuizPage
        Text(bean.bulletinText, fontSize = AppFontSize.small)
        // Rows keep the order of bean.users; the detail column shows answerTime.
        bean.users.forEachIndexed { index, user -> RankRow(index, user.nickname, user.answerTime) }
    }
}
