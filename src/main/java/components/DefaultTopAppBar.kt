package components

import androidx.compose.foundation.clickable as foundationClickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import widget.TitleBar

/** 标题栏：返回键调用 onBackAction */
@Composable
fun DefaultTopAppBar(title: String, onBackAction: () -> Unit) = TitleBar(title = title, onBack = onBackAction)

/** 可点击（同 Modifier.clickable） */
fun Modifier.clickable(onClick: () -> Unit): Modifier = this.foundationClickable(onClick = onClick)
