package widget

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

/**
 * Top bar of the Compose screens: a back button that calls onBack (the last argument), then the title.
 */
@Composable
fun TitleBar(
    title: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primarySurface,
    onBack: () -> Unit
) {
    TopAppBar(
        modifier = modifier,
        backgroundColor = backgroundColor,
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null)
            }
        }
    )
}

/** The same bar with onBack second (callers that pass title and back action only). */
@Composable
fun TitleBar(title: String, onBack: () -> Unit) = TitleBar(title, Modifier, onBack = onBack)

/** The bar with no title and a text action at its end (rightText, onRightClick). */
@Composable
fun TitleBar(onBack: () -> Unit, rightText: String, onRightClick: () -> Unit) {
    TopAppBar(
        backgroundColor = Color.White,
        title = {},
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null)
            }
        },
        actions = { TextButton(onClick = onRightClick) { Text(rightText) } }
    )
}
