/*
 * Each function gives a fixed colour, one per content-type tag, plus the divider colour.
 */
package theme

import androidx.compose.ui.graphics.Color

/**
 * 内容类型标签的颜色：随意秀、小课、我能、我要，以及分隔线
 */
object TagPalette {
    fun defaultColor() = Color(0xFFFF9800)
    fun lessonColor() = Color(0xFF2196F3)
    fun canColor() = Color(0xFF4CAF50)
    fun mustColor() = Color(0xFFE91E63)
    fun dividerColor() = Color(0xFFEEEEEE)
}
