/*
 * AppTheme holds shared constants for list pages: the page background, a 0.5dp light border and
 * two text colours.
 */
package theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 列表页的底色、描边和文字颜色
 */
object AppTheme {
    val pageBackground = Color(0xFFF5F5F5)
    val borderStroke = BorderStroke(0.5.dp, Color(0xFFE5E5E5))
    val textPrimary = Color(0xFF333333)
    val textSecondary = Color(0xFF999999)
}
