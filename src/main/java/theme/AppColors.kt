/*
 * Compose colours and font sizes. Several names point to the same value: primary, color_primary
 * and tabIndicator are all TowerXColor.Primary, and backgroundColor and background() both give
 * background. fontSizes is another name for the same FontSizes object.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Colours of the Compose screens (primary is the Java side's theme_color).
 */
object AppColors {
    val primary = TowerXColor.Primary
    val color_primary = TowerXColor.Primary
    val color_primary_variant = Color(0xFF1A5FCC)
    val accent = Color(0xFFAACEFF)
    val background = Color(0xFFF5F5F5)
    val backgroundColor = background
    val secondaryText = Color(0xFF999999)
    val commonTextColor = Color(0xFF333333)
    val hint = Color(0xFFBBBBBB)
    val inactive = Color(0xFFCCCCCC)
    val tabIndicator = TowerXColor.Primary
    val color_checkbox_border = Color(0xFFDDDDDD)
    val color_log_info = Color(0xFF666666)

    /** 同 background */
    fun background(): Color = background
}

/** Text sizes of the Compose screens */
object FontSizes {
    val caption = 10.sp
    val small = 12.sp
    val label = 13.sp
    val body = 14.sp
    val medium = 15.sp
    val normal = 16.sp
    val large = 17.sp
    val title = 18.sp
}

val fontSizes = FontSizes
