/*
 * Shows a full-screen web page under a title bar, with a progress bar while the page loads. The
 * static start method puts the title and URL into intent extras, and the composable screen reads
 * them back. The title bar's back action finishes the activity.
 */
package com.branetra.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

import com.branetra.base.BaseComposeActivity

import theme.ATheme

import widget.TitleBar

class WebViewActivity : BaseComposeActivity() {


    companion object {
        /**
         * The extra keys "title" and "url" must match the names that ComposeScreen reads.
         */
        fun start(context: Context, title: String, url: String) {
            val starter = Intent(context, WebViewActivity::class.java)
            starter.putExtra("title", title)
            starter.putExtra("url", url)
            context.startActivity(starter)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    override fun ComposeScreen() {
        val currentACtivity = LocalContext.current as Activity
        val url = intent.getStringExtra("url")
        // A missing url extra becomes an empty string rather than null.
        val state = rememberWebViewState(
            url.orEmpty()
        )
        // The title is read from the intent once and kept across recompositions.
        val title = remember {
            intent.getStringExtra("title").orEmpty()
        }
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TitleBar(title = title, onBack = { currentACtivity.finish() })
            },
            backgroundColor = ATheme.backgroundColor
        ) { values ->
            Column(
                modifier = Modifier.padding(values).fillMaxSize()
            ) {
                // The bar is shown only while the shared web state reports loading, and it
                // disappears once loading stops.
                if (state.isLoading) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(), color = ATheme.primaryColor
                    )
                }
                // onCreated runs on the new view, turning on JavaScript and hiding both
                // scrollbars.
                WebView(
                    state = state,
                    modifier = Modifier.fillMaxSize(),
                    onCreated = {
                        it.settings.javaScriptEnabled = true
                        it.isHorizontalScrollBarEnabled = false
                        it.isVerticalScrollBarEnabled = false
                    })
            }
        }
    }
}
