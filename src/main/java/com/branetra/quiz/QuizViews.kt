/*
 * Contains a helper that runs a blocking call off the main thread for a ViewModel, an answer sheet
 * holding choices in Compose state, and a composable for one question. ProblemItem reads its
 * selection through sheet.isChosen, which reads a snapshot state map, so a tap that calls choose
 * redraws the options. answered copies the questions with a userChoice flag set on each option.
 */
package com.branetra.quiz

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.Toasts
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.AppColor
import theme.AppFontSize
import widget.appClickable

/**
 * 在 IO 线程请求，结果回到主线程；失败时提示后台给的原因
 */
fun <T> ViewModel.request(call: () -> T, onError: (Throwable) -> Unit = {}, onSuccess: (T) -> Unit) {
    // viewModelScope runs on the main dispatcher, so onSuccess and onError run on the main thread.
    // The work stops when the ViewModel is cleared.
    viewModelScope.launch {
        try {
            val result = withContext(Dispatchers.IO) { call() }
            onSuccess(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.AppLogger.exception(e)
            // A QuizException shows the backend's message, and any other failure shows a generic
            // network message.
            Toasts.show(if (e is QuizApi.QuizException) e.message else "网络异常，请稍后重试")
            onError(e)
        }
    }
}

/**
 * 一张答卷：每道题选中的选项。answerType 2 为多选，其余单选
 */
class AnswerSheet {
    /**
     * Maps a question id to the set of chosen option ids. It is a state map, so composables that
     * read it recompose when it changes.
     */
    private val chosen = mutableStateMapOf<Long, Set<Long>>()

    fun isChosen(problem: ProblemBean, choose: Choose) = chosen[problem.id]?.contains(choose.id) == true

    fun choose(problem: ProblemBean, choose: Choose) {
        val old = chosen[problem.id].orEmpty()
        // Single choice: choosing B after A gives {B}, and tapping A again keeps {A}, so it cannot
        // be cleared. Multiple choice: {A} plus a tap on B gives {A, B}, and a tap on A then gives
        // {B}.
        chosen[problem.id] = when {
            problem.answerType != 2 -> setOf(choose.id)
            choose.id in old -> old - choose.id
            else -> old + choose.id
        }
    }

    /** 题目带上所选（userChoice 1 为选中） */
    fun answered(problems: List<ProblemBean>): List<ProblemBean> = problems.map { problem ->
        problem.copy(chooses = problem.getChooses().map {
            // Only the copies are marked. The questions passed in stay unchanged.
            it.copy(userChoice = if (isChosen(problem, it)) 1 else 0)
        })
    }
}

/** 题目和选项，点选项作答 */
@Composable
fun ProblemItem(index: Int, problem: ProblemBean, sheet: AnswerSheet) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // index counts from 0, so the first question is shown as "1.". A multiple-choice question
        // gets a suffix marking it as such.
        Text("${index + 1}. ${problem.getProblemDescribe()}" + if (problem.answerType == 2) "（多选）" else "")
        problem.getChooses().forEach { choose ->
            val chosen = sheet.isChosen(problem, choose)
            Text(
                choose.answerDescribe,
                color = if (chosen) Color.White else AppColor.text,
                fontSize = AppFontSize.normal,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth()
                    .border(1.dp, AppColor.primary, RoundedCornerShape(20.dp))
                    .background(if (chosen) AppColor.primary else Color.White, RoundedCornerShape(20.dp))
                    .appClickable { sheet.choose(problem, choose) }
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}
