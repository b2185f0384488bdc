/*
 * Two font sizes, with textSizes() returning the same TextSizes object.
 */
package apptheme

import androidx.compose.ui.unit.sp

/** 字号 */
object TextSizes {
    val title = 16.sp
    val body = 13.sp
}

fun textSizes() = TextSizes
