package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the Compose screens (same values as the view colours bg and theme_color).
 */
object ATheme {
    val backgroundColor = Color(0xFFF5F5F5)
    val primaryColor = Color(0xFF2E7DF6)
}
