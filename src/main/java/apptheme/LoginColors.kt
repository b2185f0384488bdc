package apptheme

import androidx.compose.ui.graphics.Color

/**
 * 登录页面的颜色
 */
object LoginColors {
    /** 按钮色 */
    val button = Color(0xFF2E7DF6)

    /** 输入框下划线 */
    val line = Color(0x99FFFFFF)
}
