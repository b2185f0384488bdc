/*
 * Shows a screen where the user writes a comment of up to 120 characters and picks a score, then
 * posts both for the id passed in through the start intent. The comment and score live in
 * remembered Compose state that the text field and score bar update, and the submit button reads
 * that state, checks it and hands it to evaluationCourse. That method runs the request on the IO
 * dispatcher inside an activity-owned MainScope, then finishes the screen or shows the server
 * message.
 */
package com.branetra.order.evaluation

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.branetra.base.BaseComposeActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import network.ApiClient

import rating.ImageClickScoreBar

import theme.AppColors

import utils.showToast

import widget.BaseTopBar
import widget.TitleButton
import widget.VWithHintTextField

class OrderEvaluationActivity : BaseComposeActivity() {

    companion object {
        /**
         * Puts the id under the key "musterId", which ComposeScreen reads back with a default of
         * 0.
         */
        fun start(context: Context, musterId: Long) {
            val intent = Intent(context, OrderEvaluationActivity::class.java).apply {
                putExtra("musterId", musterId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Runs on the main dispatcher, so the callbacks after the request can touch the UI directly.
     */
    private val scope = MainScope()

    override fun onDestroy() {
        // Cancelling first stops a request still in flight, so it cannot call finish or show a
        // toast after the screen is gone.
        scope.cancel()
        super.onDestroy()
    }

    @Composable
    override fun ComposeScreen() {
        // A missing extra yields 0L, which the submit check treats as having no id.
        val musterId = remember { intent.getLongExtra("musterId", 0L) }
        var commentState = remember { mutableStateOf("") }
        // Starts at 10, inside the accepted range, so the user can post without touching the score
        // bar.
        var scoreState = remember { mutableStateOf(10) }

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            backgroundColor = AppColors.background,
            topBar = {
                BaseTopBar(
                    title = "评价",
                    onNavigationBackClicked = { finish() }
                )
            },
            content = { paddingValue ->
                Column(
                    modifier = Modifier
                        .padding(paddingValue)
                ) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp)
                    )
                    VWithHintTextField(
                        backgroundColor = Color.White,
                        height = 170.dp,
                        maxLength = 120,
                        hintText = "输入评价",
                        value = commentState.value,
                        contentPadding = PaddingValues(10.dp),
                        onValueChange = {
                            commentState.value = it
                        }
                    )

                    ImageClickScoreBar(
                        score = scoreState.value,
                        title = "小课评价",
                        onScoreChanged = {
                            scoreState.value = it
                        }
                    )
                    TitleButton(
                        title = "发布评价"
                    ) {
                        // With a zero id the tap does nothing and shows no message.
                        if (musterId != 0L) {
                            // For example, a score of 1 falls through to the toast, while 2 goes
                            // on to the request.
                            val score = scoreState.value
                            // Only scores from 2 to 10 are accepted
                            if (score in 2..10) {
                                evaluationCourse(musterId, commentState.value, scoreState.value) {
                                    finish()
                                }
                            } else {
                                showToast("请选择评分")
                            }
                        }
                    }
                }
            }
        )
    }

    private fun evaluationCourse(musterId: Long, comment: String, score: Int, onSuccess: () -> Unit) {
        scope.launch {
            try {
                // Keeps the blocking network call off the main thread; the result comes back on
                // the main dispatcher.
                val baseBean = withContext(Dispatchers.IO) {
                    ApiClient.journal().evaluationCourse(musterId = musterId, content = comment, magnitude = score)
                }
                // Only code 200 counts as success; any other code shows the server message and
                // leaves the screen open for another try.
                if (baseBean.code == 200) {
                    onSuccess()
                } else {
                    showToast(baseBean.msg)
                }
            } catch (e: Exception) {
                // Rethrown so the coroutine ends quietly when the scope is cancelled, instead of
                // toasting the cancellation.
                if (e is CancellationException) throw e
                showToast(e)
            }
        }
    }
}
