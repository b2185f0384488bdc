// Stands in for Accompanist web (com.google.accompanist:accompanist-web, not served): WebView and
// rememberWebViewState, the members WebViewActivity calls, over android.webkit.WebView.
package com.google.accompanist.web

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** The page to show and whether it is loading. */
class WebViewState(val url: String) {
    var isLoading: Boolean by mutableStateOf(false)
        internal set
}

@Composable
fun rememberWebViewState(url: String): WebViewState = remember(url) { WebViewState(url) }

/** An android WebView that loads state.url; onCreated configures it once built. */
@Composable
fun WebView(state: WebViewState, modifier: Modifier = Modifier, onCreated: (WebView) -> Unit = {}) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).also { view ->
                view.webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        state.isLoading = true
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        state.isLoading = false
                    }
                }
                onCreated(view)
                view.loadUrl(state.url)
            }
        }
    )
}
