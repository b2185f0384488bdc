/*
 * Shows the points-task page. TaskViewModel fetches the task list through request and
 * QuizApi.integralDetails, and Task collects it as state and draws one row per task with its
 * reward and progress. Loading starts only from the callback handed to OnResume, so tasks stays
 * null and the page body stays empty until a response arrives. An unfinished task gets a button,
 * and the TASK_ constants declared here choose what that button does.
 */
package answer

import android.app.Activity
import android.content.Intent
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.branetra.quiz.QuizApi
import com.branetra.quiz.integral.IntegralTask
import com.branetra.quiz.pk.PKQuizActivity
import com.branetra.quiz.request
import home.OnResume
import home.QuizPage
import home.Routes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.AppColor
import theme.AppFontSize
import widget.AppButton
import widget.StatusLabel

/** 任务 id：1 答题，2 邀请好友，3 PK（与后台的任务表一致） */
const val TASK_ANSWER = 1
const val TASK_INVITE = 2
const val TASK_DUEL = 3

class TaskViewModel : ViewModel() {
    private val _tasks = MutableStateFlow<List<IntegralTask>?>(null)
    val tasks: StateFlow<List<IntegralTask>?> = _tasks

    /**
     * On success this replaces the whole list with integralTasks from the response; no other code
     * here writes _tasks.
     */
    fun refresh() = request({ QuizApi.integralDetails() }) { _tasks.value = it.integralTasks }
}

/** 积分任务：进度、奖励；未完成的去完成 */
@Composable
fun Task(navController: NavController, viewModel: TaskViewModel = viewModel()) {
    val tasks by viewModel.tasks.collectAsState()
    // The cast requires this composable to sit in an Activity context; the activity is needed to
    // start the duel screen.
    val activity = LocalContext.current as Activity
    OnResume { viewModel.refresh() }
    QuizPage("积分任务", navController) {
        tasks?.forEach { task ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                    Text(task.details)
                    Text("+${task.integralNum}积分  ${task.completeTaskNum}/${task.taskMaxNum}",
                        color = AppColor.primary, fontSize = AppFontSize.small)
                }
                // A task counts as finished once completeTaskNum reaches taskMaxNum. For example,
                // 3 of 3 shows the "已完成" label, while 2 of 3 shows the button.
                if (task.completeTaskNum >= task.taskMaxNum) {
                    StatusLabel(text = "已完成", fontSize = AppFontSize.small, width = 60.dp, height = 22.dp, color = AppColor.completed)
                } else {
                    AppButton(text = "去完成", width = 60.dp, height = 22.dp) {
                        when (task.id) {
                            // Returns to the existing Home entry rather than opening a new one;
                            // inclusive is false, so Home stays on the stack. Ids other than the
                            // three constants do nothing.
                            TASK_ANSWER -> navController.popBackStack(Routes.Home.route(), false)
                            TASK_INVITE -> navController.navigate(Routes.Invite.route())
                            TASK_DUEL -> activity.startActivity(Intent(activity, PKQuizActivity::class.java))
                        }
                    }
                }
            }
        }
    }
}
