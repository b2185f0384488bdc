/*
 * CountdownViewModel counts down from the route's downTime while it fetches the round's time limit
 * from QuizApi.enter. CountdownScreen collects both flows and navigates to the answer route only
 * when the count has reached 0 and the limit has arrived, whichever comes last.
 */
package home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.branetra.quiz.QuizApi
import com.branetra.quiz.request
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import theme.AppColor

/**
 * 倒计时：路由参数 downTime（秒）逐秒减到 0；同时取本轮的限时
 */
class CountdownViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * Falls back to 15 * 60 = 900 seconds when the route carries no downTime.
     */
    private val _remaining = MutableStateFlow(handle.get<Long>("downTime") ?: 15 * 60L)
    val remaining: StateFlow<Long> = _remaining

    private val _timeLimit = MutableStateFlow<Long?>(null)
    val timeLimit: StateFlow<Long?> = _timeLimit

    init {
        // Runs alongside the countdown; navigation waits for this value, so a reply that comes
        // late holds the screen at 0.
        request({ QuizApi.enter() }) { _timeLimit.value = it.timeLimit }
        viewModelScope.launch {
            // From 3 this ticks 3, 2, 1, 0 about once a second, then stops.
            while (_remaining.value > 0) {
                delay(1000)
                _remaining.value = _remaining.value - 1
            }
        }
    }
}

/** 倒计时结束后进入答题（不带道具） */
@Composable
fun CountdownScreen(navController: NavController, viewModel: CountdownViewModel) {
    val remaining by viewModel.remaining.collectAsState()
    val timeLimit by viewModel.timeLimit.collectAsState()
    // Keyed on both values, so the effect runs again when either one changes.
    LaunchedEffect(remaining, timeLimit) {
        val limit = timeLimit
        if (remaining <= 0 && limit != null) {
            // With a limit of 60 the route is "answer/0/0/60"; the two zeros are the slots that
            // Wallet fills with a prop type and answer id.
            navController.navigate(Routes.Answer.route() + "/0/0/$limit") {
                // Clears back to Home and keeps it, so Back from answering returns to Home rather
                // than to this countdown.
                popUpTo(Routes.Home.route())
            }
        }
    }
    Column(
        modifier = Modifier.systemBarsPadding().fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("答题即将开始")
        Text(remaining.toString(), color = AppColor.primary, fontSize = 64.sp)
    }
}
