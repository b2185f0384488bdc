/*
 * Draws a single-line text field with the given colours and the body font size, stretched to full
 * width with 6dp side padding. The caller owns the text: value comes in and edits go out through
 * onValueChange. The decoration box stacks the placeholder and the real field in one box aligned
 * to the start.
 */
package widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import theme.fontSizes

/** 单行输入框，value 为空时显示 placeholder */
@Composable
fun AppTextField(
    keyboardOptions: KeyboardOptions,
    textColor: Color,
    placeholderColor: Color,
    cursorColor: Color,
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = textColor, fontSize = fontSizes.body),
        keyboardOptions = keyboardOptions,
        cursorBrush = SolidColor(cursorColor),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp),
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.CenterStart) {
                // Drawn before inner so the field and its cursor sit on top. The placeholder
                // disappears as soon as value holds a character.
                if (value.isEmpty()) Text(placeholder, color = placeholderColor, fontSize = fontSizes.body)
                inner()
            }
        }
    )
}
