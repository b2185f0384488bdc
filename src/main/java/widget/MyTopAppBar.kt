package widget

import androidx.compose.runtime.Composable

/** 同 TitleBar */
@Composable
fun MyTopAppBar(title: String, onBack: () -> Unit) = TitleBar(title = title, onBack = onBack)
