/*
 * A rounded text button with fixed size and 14 sp text, plus a click modifier without ripple.
 */
package buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

/**
 * 圆角文字按钮
 */
@Composable
fun button(
    text: String,
    textColor: Color,
    width: Dp,
    height: Dp,
    backgroundColor: Color,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // clip comes before background and clickable, so press feedback is clipped to the rounded
    // corners. The size bounds the touch area.
    Box(
        modifier = modifier
            .size(width, height)
            .clip(shape)
            .background(backgroundColor, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = 14.sp)
    }
}

/** 点击无水波纹 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // Same as clickableWithoutRipple: composed lets remember hold one interaction source per call
    // site, and indication null removes the ripple.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}
