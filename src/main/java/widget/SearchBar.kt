/*
 * A pill-shaped single-line field that draws its own hint, and a bar that pairs a back button with
 * that field. The second overload keeps the typed text in remembered state. Each keystroke updates
 * that state and is forwarded to onQueryChange, and the keyboard's search key hands the current
 * text to onSearch.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import theme.AppColors
import theme.fontSizes

/** 圆角搜索框：value 为输入的文字，为空时显示 hint */
@Composable
fun SearchBar(
    padding: PaddingValues,
    keyboardOptions: KeyboardOptions,
    cursorColor: Color,
    backgroundColor: Color,
    hintColor: Color,
    value: String,
    hint: String,
    onValueChange: (String) -> Unit,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    modifier: Modifier = Modifier,
) {
    // A height of 36 dp with an 18 dp corner radius gives fully round ends; the padding is applied
    // before the background, so the gap lies outside the filled shape.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        cursorBrush = SolidColor(cursorColor),
        modifier = modifier.padding(padding).fillMaxWidth().height(36.dp)
            .background(backgroundColor, RoundedCornerShape(18.dp)),
        decorationBox = { inner ->
            Box(Modifier.padding(horizontal = 14.dp), contentAlignment = Alignment.CenterStart) {
                // The hint sits under the editable text in the same start-aligned box and
                // disappears with the first typed character.
                if (value.isEmpty()) Text(hint, color = hintColor, fontSize = fontSizes.body)
                inner()
            }
        }
    )
}

/** 返回键加搜索框：每次输入调用 onQueryChange，按键盘的搜索调用 onSearch */
@Composable
fun SearchBar(
    onSearch: (String) -> Unit,
    onQueryChange: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The text survives recomposition but starts empty again whenever the bar leaves and re-enters
    // composition.
    var text by remember { mutableStateOf("") }
    Row(Modifier.fillMaxWidth().background(Color.White), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null)
        }
        SearchBar(
            padding = PaddingValues(end = 12.dp, top = 8.dp, bottom = 8.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch(text) }),
            cursorColor = Color.Black,
            backgroundColor = AppColors.background,
            hintColor = AppColors.hint,
            value = text,
            hint = "搜索",
            onValueChange = { text = it; onQueryChange(it) },
        )
    }
}
