/*
 * Runs one timed quiz round. AnswerScreen calls start once; start fetches either a fresh set of
 * problems or a single props problem, and begin then publishes them and starts a one-second
 * countdown that submits when it reaches zero. submit sends the answers held in sheet and sets
 * finished. The screen turns finished into navigation: true goes to the result page, and false,
 * which comes from a failed start, goes back.
 */
package answer

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import utils.Toasts
import com.branetra.quiz.AnswerBean
import com.branetra.quiz.AnswerSheet
import com.branetra.quiz.ProblemBean
import com.branetra.quiz.ProblemItem
import com.branetra.quiz.QuizApi
import com.branetra.quiz.UsePropsBody
import com.branetra.quiz.request
import home.QuizPage
import home.Routes
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import theme.AppColor
import widget.AppButton

/**
 * 一轮答题：propsType 0 为正常答题（后台出题、扣一次次数）；否则是对 answerId 那一轮用道具再答一题。
 * waitTime 秒内作答，到时自动交卷。
 */
class AnswerViewModel : ViewModel() {
    val sheet = AnswerSheet()
    private val _problems = MutableStateFlow<List<ProblemBean>?>(null)
    val problems: StateFlow<List<ProblemBean>?> = _problems
    private val _remaining = MutableStateFlow(0)
    val remaining: StateFlow<Int> = _remaining
    /** 交卷完成：true 时去看成绩，false 时退回 */
    private val _finished = MutableStateFlow<Boolean?>(null)
    val finished: StateFlow<Boolean?> = _finished

    private var propsType = 0
    private var answerId = 0L
    /**
     * This flag guards start, so a second call on the same ViewModel, such as when the effect runs
     * again, does not fetch a new round.
     */
    private var started = false
    /**
     * This flag blocks a second submit, from the button or the timer, while one is in flight.
     */
    private var submitting = false
    private var startedAt = 0L
    private var timer: Job? = null

    fun start(propsType: Int, answerId: Long, waitTime: Int) {
        if (started) return
        started = true
        this.propsType = propsType
        this.answerId = answerId
        // Any failed start request ends the screen by setting finished to false.
        val onError: (Throwable) -> Unit = { _finished.value = false }
        if (propsType == 0) {
            request({ QuizApi.startAnswer() }, onError) {
                // A normal round uses the id returned by the server in place of the answerId
                // argument.
                this.answerId = it.id
                begin(it.answerProblems, waitTime)
            }
        } else {
            // A props round wraps its single problem in a list so that begin and the screen handle
            // both cases the same way.
            request({ QuizApi.propsProblem(answerId, propsType) }, onError) { begin(listOf(it), waitTime) }
        }
    }

    private fun begin(problems: List<ProblemBean>, waitTime: Int) {
        _problems.value = problems
        _remaining.value = waitTime
        startedAt = System.currentTimeMillis()
        timer = viewModelScope.launch {
            // With a waitTime of 0 the loop is skipped and submit runs at once.
            while (_remaining.value > 0) {
                delay(1000)
                _remaining.value = _remaining.value - 1
            }
            submit()
        }
    }

    fun submit() {
        val problems = _problems.value ?: return
        if (submitting) return
        submitting = true
        // Stopping the timer first keeps the countdown from calling submit again. The timer is
        // never restarted, so after a failed submit only the button can retry.
        timer?.cancel()
        val answered = sheet.answered(problems)
        val onError: (Throwable) -> Unit = { submitting = false }
        if (propsType == 0) {
            // Elapsed time is rounded up to whole seconds: 12,001 ms gives 13, and 12,000 ms gives
            // 12.
            val seconds = (System.currentTimeMillis() - startedAt + 999) / 1000
            request({ QuizApi.submitAnswer(answerId, AnswerBean(seconds, answered)) }, onError) { _finished.value = true }
        } else {
            // A props round has one problem, so only the first answer is sent.
            request({ QuizApi.useProps(propsType, UsePropsBody(answerId, answered.first())) }, onError) {
                it.returnText?.let { text -> Toasts.show(text) }
                _finished.value = true
            }
        }
    }
}

@Composable
fun AnswerScreen(
    navController: NavController,
    propsType: Int,
    answerId: Long,
    waitTime: Int,
    viewModel: AnswerViewModel = viewModel()
) {
    val problems by viewModel.problems.collectAsState()
    val remaining by viewModel.remaining.collectAsState()
    val finished by viewModel.finished.collectAsState()
    LaunchedEffect(Unit) { viewModel.start(propsType, answerId, waitTime) }
    LaunchedEffect(finished) {
        when (finished) {
            // popUpTo Home removes everything above Home, so going back from the result page
            // returns to Home.
            true -> navController.navigate(Routes.Result.route()) { popUpTo(Routes.Home.route()) }
            false -> navController.popBackStack()
            null -> Unit
        }
    }
    QuizPage(if (propsType == 0) "答题" else "道具答题", navController) {
        // Nothing is drawn until the problems arrive.
        val list = problems ?: return@QuizPage
        Text("剩余时间：${remaining}秒", color = AppColor.primary)
        list.forEachIndexed { index, problem -> ProblemItem(index, problem, viewModel.sheet) }
        AppButton(text = "交卷", modifier = Modifier.fillMaxWidth()) { viewModel.submit() }
    }
}
