/*
 * Colours for the search page, plus the heights of the two top bars.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 搜索页的颜色 */
object AColor {
    val searchBackground = Color(0xFFF5F5F5)
    val searchHint = Color(0xFFBBBBBB)
    val textPrimary = Color(0xFF333333)
    val divider = Color(0xFFEEEEEE)
}

/** widget.TitleBar 的高度（TopAppBar 的 56dp） */
val titleBarHeight = 56.dp

/** 自绘顶栏的高度 */
val topBarHeight = 48.dp
