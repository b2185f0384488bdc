/*
 * Shows a scrollable list of messages under a top bar whose back action closes the screen. The
 * list is held by a MessageViewModel and reloaded each time the activity becomes visible.
 */
package com.branetra.map

import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.branetra.base.BaseComposeActivity
import message.MessageItem
import message.MessageViewModel
import widget.MessageTopBar

class MessageRecordActivity : BaseComposeActivity() {

    private val viewModel: MessageViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {

        // collectAsState makes the screen recompose whenever the view model emits a new list.
        val messages = viewModel.messages.collectAsState().value
        Column(Modifier.fillMaxWidth()) {
            MessageTopBar(title = "消息记录", onBack = { finish() })
            LazyColumn(
                Modifier.fillMaxWidth()
            ) {
                // The rows are indexed by position, and each index reads its message from the
                // current list.
                items(messages.size) {
                    MessageItem(messages[it])
                }
            }
        }
    }

    /**
     * This runs on every start, including when returning from another screen, so the list is
     * reloaded each time.
     */
    override fun onStart() {
        super.onStart()
        viewModel.refresh()
    }
}
