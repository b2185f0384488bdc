/*
 * AppColor and AppFontSize hold the colours and font sizes used by the PK screens.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** 答题、积分等页面的颜色 */
object AppColor {
    val primary = Color(0xFF2BB789)
    val background = Color(0xFFF5F5F5)
    val completed = Color(0xFF999999)
    val text = Color(0xFF333333)
    val wrong = Color(0xFFE54D42)
}

/** 字号 */
object AppFontSize {
    val small = 12.sp
    val normal = 14.sp
    val large = 18.sp
}
