/*
 * Draws a single-line login text field with an optional clear icon on its right, and leaves all
 * text state to the caller. The field shows value and reports edits through onValueChange. The
 * icon clears the text by sending an empty string through that same callback.
 */
package account

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import apptheme.LoginColors
import buttons.noRippleClickable

/**
 * 登录页的输入框：label 为提示文字，width 为左右留白；password 时以圆点显示。
 * 给了 iconRes 时右侧显示该图标，点它清空输入。
 */
@Composable
fun inputField(
    value: String,
    label: String,
    width: Dp,
    onValueChange: (String) -> Unit,
    iconRes: Int? = null,
    password: Boolean = true,
) {
    // The same width is padded on both sides, so the row spans the available width minus twice
    // that amount.
    Row(
        modifier = Modifier.padding(horizontal = width).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the field take all the width the icon does not use, which keeps the icon
        // at the right edge.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text(text = label, color = LoginColors.line) },
            singleLine = true,
            visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (password) KeyboardType.Password else KeyboardType.Text),
            colors = TextFieldDefaults.textFieldColors(
                textColor = Color.White,
                backgroundColor = Color.Transparent,
                cursorColor = Color.White,
                focusedIndicatorColor = Color.White,
                unfocusedIndicatorColor = LoginColors.line,
            ),
        )
        // The icon appears only while there is text to clear, and it disappears after a click once
        // the caller stores the empty value.
        if (iconRes != null && value.isNotEmpty()) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp).noRippleClickable { onValueChange("") }
            )
        }
    }
}
