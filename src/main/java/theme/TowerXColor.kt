package theme

import androidx.compose.material.Colors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import utils.ScreenUtils

/**
 * 塔兮的主题色
 */
object TowerXColor {
    /** 深色底（引导页等） */
    val Background = Color(0xFF1B1D2A)

    /** 主色，与 Java 端 theme_color 一致 */
    val Primary = Color(0xFF2E7DF6)
}

/** 应用的 Material 配色 */
val appColors: Colors = lightColors(
    primary = TowerXColor.Primary,
    secondary = Color(0xFFAACEFF),
    background = TowerXColor.Background,
)

/** 状态栏高度 */
@Composable
fun statusBarHeight(): Dp = with(LocalDensity.current) { ScreenUtils.getStatusBarHeight().toDp() }
