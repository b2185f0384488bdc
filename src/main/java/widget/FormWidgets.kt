/*
 * Holds a throttled click modifier and two form pieces. primary sends its taps through
 * clickableSingle, so quick repeated taps on it fire only once.
 */
package widget

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.TowerXColor

/** 一段时间内（默认 500ms）只响应第一次点击；上次点击的时间跨重组保留 */
fun Modifier.clickableSingle(interval: Long = 500, onClick: () -> Unit): Modifier = composed {
    // Remembered inside composed, so each modified element keeps its own last-click time across
    // recompositions; 0 means no click yet.
    var last by remember { mutableStateOf(0L) }
    clickable {
        val now = SystemClock.uptimeMillis()
        // For example, with a 500ms interval, a click at 1000 fires and sets last to 1000. A click
        // at 1300 is 300 apart and is ignored, and a click at 1600 fires.
        if (last == 0L || now - last >= interval) {
            last = now
            onClick()
        }
    }
}

/** 多行输入框：input 为空时显示 inputHint */
@Composable
fun InputField(
    color: Color = Color.White,
    inputHint: String = "",
    input: String,
    contentPadding: PaddingValues = PaddingValues(10.dp),
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    // The hint Text and the field share one box. The hint sits behind the field and shows only
    // while input is empty.
    Box(modifier.fillMaxWidth().background(color).padding(contentPadding)) {
        if (input.isEmpty()) Text(inputHint, color = Color.Gray)
        // The field is fixed at 100dp tall and gets no text style, so it uses the BasicTextField
        // defaults.
        BasicTextField(value = input, onValueChange = onValueChange, modifier = Modifier.fillMaxWidth().height(100.dp))
    }
}

/** 主色按钮，占满宽度（左右各留 horizontalPadding） */
@Composable
fun primary(
    title: String,
    height: Dp = 44.dp,
    radius: Dp = 8.dp,
    horizontalPadding: Dp = 0.dp,
    onClick: () -> Unit
) {
    // The 20dp vertical padding lies outside the button. Clip comes before the fill so the corners
    // are rounded, and clicks go through clickableSingle with its 500ms default.
    Box(
        Modifier.padding(horizontal = horizontalPadding, vertical = 20.dp).fillMaxWidth().height(height)
            .clip(RoundedCornerShape(radius)).background(TowerXColor.Primary).clickableSingle(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Text(title, color = Color.White) }
}
