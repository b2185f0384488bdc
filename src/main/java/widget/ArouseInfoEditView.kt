/*
 * Draws a full-screen text editor: a Material top app bar with a back arrow, the title and a
 * publish button, above one text field. The caller owns the text and every action, and nothing
 * here checks the text before calling onSubmit.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * 文字编辑页：标题栏（返回、标题、发布）和一个多行输入框
 */
@Composable
fun ArouseInfoEditView(
    text: String,
    onValueChange: (String) -> Unit,
    onBack: () -> Unit,
    title: String,
    onSubmit: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        TopAppBar(
            title = { Text(title) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    // The back arrow drawable comes from the AppCompat library resources. It has
                    // no content description, so accessibility services do not announce it.
                    Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null)
                }
            },
            actions = {
                TextButton(onClick = onSubmit) { Text("发布") }
            }
        )
        // weight(1f) gives the field all the height left under the bar, so it grows into a
        // multi-line area.
        TextField(
            value = text,
            onValueChange = onValueChange,
            placeholder = { Text("记录此刻的想法…") },
            modifier = Modifier.fillMaxWidth().weight(1f).padding(12.dp)
        )
    }
}
