/*
 * Draws a name-input dialog over a translucent full-screen backdrop. It keeps no state: the caller
 * holds the text, feeds it back as name and updates it in rename. The caller also decides what
 * cancel and ok do, including closing the dialog.
 */
package dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import utils.showToast
import theme.AppColors
import widget.CommonButton
import widget.VWithHintTextField

/**
 * 输入一个名字的对话框：标题、输入框（最多 maxLength 个字）、取消与确定；名字为空时不确定。
 */
@Composable
fun LabelInputDialog(
    name: String,
    rename: (String) -> Unit,
    cancel: () -> Unit,
    hint: String,
    title: String,
    maxLength: Int,
    ok: () -> Unit
) {
    Box(Modifier.fillMaxSize().background(Color(0x66000000)), contentAlignment = Alignment.Center) {
        // The first padding acts as a 32 dp margin around the white rounded card, and the second
        // insets its contents by 16 dp.
        Column(
            Modifier.padding(32.dp).fillMaxWidth().background(Color.White, RoundedCornerShape(12.dp)).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, modifier = Modifier.padding(bottom = 12.dp))
            // rename receives every edit, but name only changes when the caller recomposes with
            // the new value. maxLength is passed on to the field.
            VWithHintTextField(
                value = name,
                onValueChange = rename,
                hintText = hint,
                height = 44.dp,
                maxLength = maxLength,
                backgroundColor = AppColors.background,
                contentPadding = PaddingValues(10.dp)
            )
            Row(Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                CommonButton(text = "取消", backgroundColor = Color.LightGray, width = 96.dp, height = 36.dp, onClick = cancel)
                CommonButton(text = "确定", width = 96.dp, height = 36.dp) {
                    // isBlank treats whitespace-only names as empty. For example, "   " shows the
                    // hint as a toast and ok is not called.
                    if (name.isBlank()) showToast(hint) else ok()
                }
            }
        }
    }
}
