/*
 * Holds a length-limited text field with a hint, and a centred fixed-size button built on
 * CommonButton.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors
import theme.TowerXColor

/** 带提示文字的多行输入框，超过 maxLength 的输入不接受 */
@Composable
fun VWithHintTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hintText: String,
    height: Dp,
    maxLength: Int = Int.MAX_VALUE,
    backgroundColor: Color = Color.White,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // An edit that would exceed maxLength is dropped whole, not truncated. With maxLength 5 and
    // value abcd, pasting xy gives abcdxy, which is rejected, and the field keeps abcd. The
    // default of Int.MAX_VALUE sets no limit.
    BasicTextField(
        value = value,
        onValueChange = { if (it.length <= maxLength) onValueChange(it) },
        modifier = Modifier.fillMaxWidth().height(height).background(backgroundColor),
        decorationBox = { inner ->
            Box(Modifier.fillMaxSize().padding(contentPadding)) {
                // Drawn beneath inner so that typed text and the cursor sit on top.
                if (value.isEmpty()) Text(hintText, color = AppColors.hint)
                inner()
            }
        }
    )
}

/** 整行的主色按钮 */
@Composable
fun TitleButton(title: String, onClick: () -> Unit) {
    // The box is full width with 20dp padding on every side, and the button in its middle is fixed
    // at 240x40dp.
    Box(Modifier.fillMaxWidth().padding(20.dp), contentAlignment = Alignment.Center) {
        CommonButton(text = title, backgroundColor = TowerXColor.Primary, width = 240.dp, height = 40.dp, onClick = onClick)
    }
}
