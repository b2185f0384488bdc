/*
 * Older top-bar names that all render TitleBar, mapping their parameters onto it.
 */
package widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * 标题栏（同 TitleBar）；返回键调用 onBack 或 onBackClick
 */
@Composable
fun TopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null
) {
    // onBack wins when both are set; with neither, the back button still shows but tapping it does
    // nothing.
    TitleBar(title = title, onBack = { (onBack ?: onBackClick)?.invoke() }, modifier = modifier)
}

/** 同 TitleBar */
@Composable
fun MyTopAppBar(title: String, onBack: () -> Unit) = TitleBar(title = title, onBack = onBack)

/** 同 TitleBar，带背景色 */
@Composable
fun TopAppBar(title: String, backgroundColor: Color, onBack: () -> Unit) = TitleBar(title, backgroundColor = backgroundColor, onBack = onBack)
