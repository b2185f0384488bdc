/*
 * Holds shared colors, font sizes and a rounded 8 dp shape as singleton objects. appFontSize and
 * appShapes are top-level references to the same AppFontSize and AppShapes instances.
 */
package apptheme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 订单等页面的配色
 */
object AppColors {
    val primary = Color(0xFF2E7DF6)
    val background = Color(0xFFF5F5F5)
    val text = Color(0xFF666666)
    val gray = Color(0xFF999999)
    val highlight = Color(0xFFFF5A36)
}

/** 字号 */
object AppFontSize {
    val small = 10.sp
    val normal = 13.sp
    val large = 16.sp
}

val appFontSize = AppFontSize

/** 形状 */
object AppShapes {
    val rounded = RoundedCornerShape(8.dp)
}

val appShapes = AppShapes
