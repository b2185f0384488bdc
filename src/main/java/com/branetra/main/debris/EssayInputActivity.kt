/*
 * Shows a single text editor screen whose content lives in a Compose state. On submit it sends
 * that text to the server on the IO dispatcher, then closes the page on code 200 or toasts the
 * server message otherwise.
 */
package com.branetra.main.debris

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.branetra.base.BaseComposeActivity
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import utils.showToast
import widget.ArouseInfoEditView

/** 文字输入页面
 *
 */
class EssayInputActivity : BaseComposeActivity(){

    /**
     * Compose state, so each write from onValueChange recomposes the editor with the new value.
     */
    private val text = mutableStateOf("")

    @Composable
    override fun ComposeScreen() {
        ArouseInfoEditView(text = text.value,
            onValueChange = { text.value = it },
            onBack = { finish() },
            title = "文字",
            onSubmit = { submit() })
    }

    private fun submit(){
        MainScope().launch {
            val noteBean = try {
                withContext(Dispatchers.IO){
                    ApiClient.apiService.debrisSubmit(text = this@EssayInputActivity.text.value)
                }
            } catch (e: Exception) {
                // A thrown exception with a null message shows no toast, and in every failure case
                // the page stays open.
                e.message?.showToast()
                return@launch
            }
            if(noteBean.code == 200){
                // The analytics event is recorded only on a 200 response, just before the page
                // closes.
                MobclickAgent.onEvent(this@EssayInputActivity,"bit_release_text")
                finish()
            } else {
                noteBean.msg.showToast()
            }
        }
    }
}
