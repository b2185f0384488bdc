/*
 * Draws a small tag: a white rounded box whose border and text share one colour. The height is
 * fixed, and the width wraps the text plus 4dp on each side.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** 带边框的圆角小标签：文字和边框为 color，白底 */
@Composable
fun LabelTag(
    text: String,
    fontSize: TextUnit,
    height: Dp,
    radius: Dp,
    color: Color,
    borderWidth: Dp,
    padding: PaddingValues,
) {
    // Fill and border use the same shape, so both follow the rounded corners.
    val shape = RoundedCornerShape(radius)
    // padding is applied first, so it is space outside the border. For example, a tag with 8dp
    // padding and a 20dp height takes 36dp of height.
    Box(
        Modifier.padding(padding).height(height).background(Color.White, shape).border(borderWidth, color, shape)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        // Uses the Material 3 Text, unlike the Material Text used in the other widgets.
        Text(text = text, fontSize = fontSize, color = color)
    }
}
