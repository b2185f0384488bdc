/*
 * Draws a fixed-size rounded button with centred text, an optional 1dp border and a click handler.
 * The modifier chain runs from the outside in: caller modifier, outer padding, size, clip, fill,
 * border, click.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.TowerXColor

/**
 * 圆角文字按钮：padding 在按钮外，borderColor 为描边色（透明即无描边）
 */
@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    text: String,
    backgroundColor: Color = TowerXColor.Primary,
    borderColor: Color = Color.Transparent,
    width: Dp,
    height: Dp,
    textColor: Color = Color.White,
    cornerRadius: Dp = height / 2,
    padding: PaddingValues = PaddingValues(0.dp),
    fontSize: TextUnit = 14.sp,
    onClick: () -> Unit
) {
    // The default radius is height/2, which makes a pill: a height of 36dp gives 18dp corners.
    val shape = RoundedCornerShape(cornerRadius)
    // Padding comes before size, so it adds space around the button. With 8dp padding, a 96x36dp
    // button takes 112x52dp of layout while the drawn and clickable area stays 96x36dp. The border
    // is always drawn; the transparent default just makes it invisible.
    Box(
        modifier = modifier
            .padding(padding)
            .size(width, height)
            .clip(shape)
            .background(backgroundColor, shape)
            .border(1.dp, borderColor, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = fontSize)
    }
}
