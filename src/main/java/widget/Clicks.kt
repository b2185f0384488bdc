/*
 * Click modifiers: click shows no press indication, while clickableItem and songClickable both use
 * the default clickable with its ripple.
 */
package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** 无水波纹的点击 */
fun Modifier.click(onClick: () -> Unit): Modifier = composed {
    // The interaction source is remembered inside composed, so it survives recomposition of the
    // element.
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}

/** 列表项点击 */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** 同 clickableItem */
fun Modifier.songClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
