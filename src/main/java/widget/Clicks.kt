package widget

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

/** 列表项点击 */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** 同 clickableItem */
fun Modifier.songClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
