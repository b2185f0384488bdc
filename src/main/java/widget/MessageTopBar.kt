package widget

import androidx.compose.runtime.Composable

/** 消息页的顶栏：返回与标题 */
@Composable
fun MessageTopBar(title: String, onBack: () -> Unit) = TitleBar(title, onBack = onBack)
