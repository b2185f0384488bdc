package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Compose 页面的颜色（主色与 Java 端 theme_color 一致）
 */
object AppColors {
    val primary = Color(0xFF2E7DF6)
    val color_primary = primary
    val color_primary_variant = Color(0xFF1F5FC4)
    val accent = Color(0xFFFF5A36)
    val background = Color(0xFFF5F5F5)
    val backgroundColor = background
    val commonTextColor = Color(0xFF333333)
    val secondaryText = Color(0xFF666666)
    val hint = Color(0xFF999999)
    val inactive = Color(0xFFBBBBBB)
    val color_checkbox_border = Color(0xFFCCCCCC)
    val color_log_info = Color(0xFF4CAF50)
    val tabIndicator = primary
}

/** 字号 */
object FontSizes {
    val caption = 10.sp
    val small = 11.sp
    val label = 12.sp
    val normal = 13.sp
    val body = 14.sp
    val medium = 15.sp
    val large = 16.sp
    val title = 18.sp
}

val fontSizes = FontSizes
