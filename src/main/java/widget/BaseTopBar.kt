/*
 * Holds a title bar that forwards to TitleBar, and a click modifier that shows no press
 * indication.
 */
package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** 标题栏：返回键与标题 */
@Composable
fun BaseTopBar(title: String, onNavigationBackClicked: () -> Unit) = TitleBar(title, onBack = onNavigationBackClicked)

/** 点击无水波纹 */
fun Modifier.clickableWithoutRipple(onClick: () -> Unit): Modifier = composed {
    // composed keeps one remembered interaction source per modified element, and indication = null
    // drops the ripple.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}
