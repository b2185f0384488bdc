/*
 * Compose building blocks: a fixed-size outlined text label, a clickable variant built on it, a
 * click modifier without ripple, and a white top bar with a back icon. BorderButton only picks the
 * text color and adds clickable, then delegates to BorderText.
 */
package buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 描边文字（不可点） */
@Composable
fun BorderText(
    text: String,
    width: Dp,
    height: Dp,
    borderColor: Color,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.White,
    textColor: Color = borderColor,
    fontSize: TextUnit = 13.sp,
    cornerRadius: Dp = height / 2
) {
    // One shape drives both the fill and the 1 dp border, so they line up. The default radius of
    // half the height gives pill ends; for example, 22 dp tall gives an 11 dp radius.
    val shape = RoundedCornerShape(cornerRadius)
    Box(
        modifier = modifier
            .size(width, height)
            .background(containerColor, shape)
            .border(1.dp, borderColor, shape),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = fontSize)
    }
}

/** 描边按钮 */
@Composable
fun BorderButton(
    text: String,
    width: Dp,
    height: Dp,
    borderColor: Color,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.White,
    fontSize: TextUnit = 13.sp,
    onClick: () -> Unit
) {
    // Transparent text would be invisible, so a transparent border gets white text. Any other
    // border color is reused for the text.
    val textColor = if (borderColor == Color.Transparent) Color.White else borderColor
    // clickable sits on the caller's modifier ahead of the size, so the whole sized box is the
    // touch target.
    BorderText(text, width, height, borderColor, modifier.clickable(onClick = onClick), containerColor, textColor, fontSize)
}

/** 点击无水波纹 */
fun Modifier.clickableWithoutRipple(onClick: () -> Unit): Modifier = composed {
    // composed lets remember keep one interaction source per call site across recompositions.
    // indication null removes the ripple.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}

/** 标题栏：返回键与标题 */
@Composable
fun TitleBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        backgroundColor = Color.White,
        navigationIcon = {
            IconButton(onClick = onBack) {
                // The back arrow is an AppCompat library drawable and has no content description.
                Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null)
            }
        }
    )
}
