/*
 * The text sizes are fixed in an open class. AppTextSizes is its one instance, and textSizes is
 * another name for it.
 */
package theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * 常用字号
 */
open class TextSizes {
    val caption: TextUnit = 11.sp
    val small: TextUnit = 12.sp
    val body: TextUnit = 14.sp
    val title: TextUnit = 16.sp
    val large: TextUnit = 18.sp
}

object AppTextSizes : TextSizes()

/** 同 AppTextSizes */
val textSizes: TextSizes = AppTextSizes
