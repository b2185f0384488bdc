/*
 * Small shared building blocks: a click modifier and three boxed widgets. appClickable forwards
 * enabled and onClick unchanged to the foundation clickable. AppButton and StatusLabel size a box,
 * round it and paint it, then centre a line of text. ScreenTitle wraps TitleBar with a background
 * colour.
 */
package widget

import androidx.compose.foundation.background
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
import theme.AppColor

/** 点击（无水波纹） */
fun Modifier.appClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickable(enabled = enabled, onClick = onClick)

/** 圆角文字按钮，contentPadding 为文字四周的留白 */
@Composable
fun AppButton(
    text: String,
    modifier: Modifier = Modifier,
    width: Dp = 120.dp,
    height: Dp = 40.dp,
    backgroundColor: Color = AppColor.primary,
    textColor: Color = Color.White,
    fontSize: TextUnit = 12.sp,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    enabled: Boolean = true,
    cornerRadius: Dp = height / 2,
    onClick: () -> Unit
) {
    // The default radius of height/2 makes a pill: a height of 40dp gives 20dp corners.
    val shape = RoundedCornerShape(cornerRadius)
    // Order matters here. Clip comes before background and click, so paint and touch feedback stay
    // inside the shape. Padding comes last, so it shrinks only the text area and not the touch
    // area. When disabled, the fill switches to AppColor.completed and clicks are ignored.
    Box(
        modifier = modifier
            .size(width, height)
            .clip(shape)
            .background(if (enabled) backgroundColor else AppColor.completed, shape)
            .appClickable(enabled, onClick)
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        // maxLines = 1 keeps a long label from wrapping beyond the fixed height.
        Text(text = text, color = textColor, fontSize = fontSize, maxLines = 1)
    }
}

/** 页面标题：返回键和居中的标题 */
@Composable
fun ScreenTitle(title: String, backgroundColor: Color = Color.White, onBack: () -> Unit) {
    // Only the background colour is applied through the modifier; title and onBack pass straight
    // through.
    TitleBar(
        title = title,
        onBack = onBack,
        modifier = Modifier.background(backgroundColor)
    )
}

/** 状态标签：color 为底色 */
@Composable
fun StatusLabel(text: String, fontSize: TextUnit, width: Dp, height: Dp, color: Color) {
    // A corner radius of height/2 makes a pill. The text is always white, so color needs to
    // contrast with it.
    Box(
        modifier = Modifier
            .size(width, height)
            .background(color, RoundedCornerShape(height / 2)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.White, fontSize = fontSize)
    }
}
