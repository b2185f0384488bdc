/*
 * State for PK quiz rounds. PKQuizViewModel is shared across the quiz screens. Details must load
 * before match, which checks points and stores the opponent, and submit stores the round result.
 * MatchViewModel runs one round: at creation it starts the duel with the opponent id from saved
 * state, then counts the remaining seconds down once per second. answer stops the timer and builds
 * the answer sheet with the time used.
 */
package screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branetra.quiz.AnswerBean
import com.branetra.quiz.AnswerSheet
import com.branetra.quiz.ProblemBean
import com.branetra.quiz.QuizApi
import com.branetra.quiz.pk.CompetitorBean
import com.branetra.quiz.pk.PKDetailsBean
import com.branetra.quiz.pk.PKResultInfo
import com.branetra.quiz.pk.PKUserInfo
import com.branetra.quiz.request
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * PK 的共用数据：说明和我的积分、匹配到的对手、这一局的结果、排行
 */
class PKQuizViewModel : ViewModel() {
    private val _details = MutableStateFlow<PKDetailsBean?>(null)
    val details: StateFlow<PKDetailsBean?> = _details
    private val _competitor = MutableStateFlow<CompetitorBean?>(null)
    val competitor: StateFlow<CompetitorBean?> = _competitor
    private val _result = MutableStateFlow<PKResultInfo?>(null)
    val result: StateFlow<PKResultInfo?> = _result
    private val _ranking = MutableStateFlow<List<PKUserInfo>?>(null)
    val ranking: StateFlow<List<PKUserInfo>?> = _ranking

    fun loadDetails() = request({ QuizApi.duelDetails() }) { _details.value = it }

    /** 积分够一局时匹配对手 */
    fun match(onMatched: (CompetitorBean) -> Unit) {
        // Does nothing until details have loaded.
        val details = _details.value ?: return
        // For example, 30 points against a cost of 50 stops here with a toast; equal amounts may
        // play.
        if (details.integralNum < details.consumeIntegralNum) {
            utils.Toasts.show("积分不足，无法PK")
            return
        }
        request({ QuizApi.duelMatch() }) {
            _competitor.value = it
            onMatched(it)
        }
    }

    fun submit(duelId: Long, answer: AnswerBean, onDone: () -> Unit, onError: () -> Unit) =
        request({ QuizApi.duelSubmit(duelId, answer) }, { onError() }) {
            _result.value = it
            onDone()
        }

    fun loadRanking() = request({ QuizApi.duelRanking() }) { _ranking.value = it }
}

/**
 * 一局 PK：路由参数 downTime（限时，秒）和 competitorUserId；开局（扣积分、出题），倒计时到 0 自动交卷
 */
class MatchViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * A missing route argument gives 0.
     */
    val competitorUserId: Long = handle.get<Long>("competitorUserId") ?: 0L
    val sheet = AnswerSheet()
    private val _problems = MutableStateFlow<List<ProblemBean>?>(null)
    val problems: StateFlow<List<ProblemBean>?> = _problems
    /**
     * Defaults to 15 * 60 = 900 seconds when the route gives no downTime.
     */
    private val _remaining = MutableStateFlow(handle.get<Long>("downTime") ?: 15 * 60L)
    val remaining: StateFlow<Long> = _remaining
    /** 倒计时到 0 */
    private val _timeUp = MutableStateFlow(false)
    val timeUp: StateFlow<Boolean> = _timeUp
    private val _failed = MutableStateFlow(false)
    val failed: StateFlow<Boolean> = _failed

    var duelId = 0L
        private set
    private var startedAt = 0L
    private var timer: Job? = null
    var submitting = false

    init {
        // Runs once at creation. startedAt and the timer are set only after the server returns the
        // problems, so time spent waiting is not counted.
        request({ QuizApi.duelStart(competitorUserId) }, { _failed.value = true }) {
            duelId = it.id
            _problems.value = it.answerProblems
            startedAt = System.currentTimeMillis()
            timer = viewModelScope.launch {
                // Ticks about once a second; delay suspends, so the loop ends when the job is
                // cancelled.
                while (_remaining.value > 0) {
                    delay(1000)
                    _remaining.value = _remaining.value - 1
                }
                _timeUp.value = true
            }
        }
    }

    /** 这一局的答卷，用时按秒向上取整 */
    fun answer(): AnswerBean? {
        // Returns null before the problems arrive.
        val problems = _problems.value ?: return null
        timer?.cancel()
        // Adding 999 before dividing rounds up: 61001 ms gives 62 s, while exactly 60000 ms gives
        // 60 s.
        return AnswerBean((System.currentTimeMillis() - startedAt + 999) / 1000, sheet.answered(problems))
    }
}
