/*
 * Wraps content in a Material pull-to-refresh box. PullRefreshLayout shares the same
 * implementation and only fixes the modifier to fillMaxSize.
 */
package refresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * 下拉刷新：下拉时调用 onRefresh，refreshing 为真时显示刷新指示
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RefreshLayout(refreshing: Boolean, onRefresh: () -> Unit, modifier: Modifier = Modifier.fillMaxSize(), content: @Composable BoxScope.() -> Unit) {
    // The state follows the caller's refreshing flag, so the caller must set it true and then back
    // to false; otherwise the indicator never shows or never goes away.
    val state = rememberPullRefreshState(refreshing, onRefresh)
    Box(modifier.pullRefresh(state)) {
        content()
        // Drawn after content, so the indicator sits on top, at the top centre.
        PullRefreshIndicator(refreshing, state, Modifier.align(Alignment.TopCenter))
    }
}

/** 同 RefreshLayout */
@Composable
fun PullRefreshLayout(refreshing: Boolean, onRefresh: () -> Unit, content: @Composable BoxScope.() -> Unit) =
    RefreshLayout(refreshing, onRefresh, content = content)
