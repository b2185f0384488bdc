/*
 * Holds the current user's message list as a StateFlow that starts empty, and refresh reloads it
 * away from the main thread.
 */
package message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import utils.showToast
import com.branetra.notify.NotifyMessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import network.messages

/**
 * 消息记录：我的消息（新的在前），refresh 重新读取；读取失败时提示，列表不变
 */
class MessageViewModel : ViewModel() {

    private val _messages = MutableStateFlow<List<NotifyMessageBean>>(emptyList())
    val messages: StateFlow<List<NotifyMessageBean>> = _messages

    fun refresh() {
        viewModelScope.launch {
            // Runs in viewModelScope on the IO dispatcher. Only a successful load replaces the
            // list; a failure goes to showToast and the old list stays shown.
            runCatching { withContext(Dispatchers.IO) { ApiClient.service().messages() } }
                .onSuccess { _messages.value = it }
                .onFailure(::showToast)
        }
    }
}
