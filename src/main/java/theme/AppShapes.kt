/*
 * Corner shapes shared by the screens. appShapes is another name for the same object.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * 常用圆角
 */
object AppShapes {
    val small = RoundedCornerShape(4.dp)
    val medium = RoundedCornerShape(8.dp)
    val card = RoundedCornerShape(10.dp)
    val large = RoundedCornerShape(16.dp)
    val button = RoundedCornerShape(4.dp)
    /**
     * 50 here is a percentage, so the corners are fully rounded and a square view becomes a
     * circle.
     */
    val avatar = RoundedCornerShape(50)
}

/** 同 AppShapes */
val appShapes = AppShapes
