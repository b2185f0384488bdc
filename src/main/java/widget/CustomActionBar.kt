/*
 * Provides a 48dp title bar and a small pill button. The bar stacks three children in one box: the
 * back button at the start, the title at the centre of the full width, and the caller's trailing
 * content at the end with 12dp end padding.
 */
package widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppColors
import theme.fontSizes

/**
 * Title bar: back arrow (onClick), centred title, and trailing content at the end.
 */
@Composable
fun CustomActionBar(
    title: String,
    backgroundColor: Color = Color.White,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(backgroundColor)
    ) {
        // The back button calls onClick; there is no other back handling here.
        IconButton(onClick = onClick, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null)
        }
        // The title is centred on the full bar width, regardless of the sizes of the back button
        // and trailing content.
        Text(text = title, fontSize = fontSizes.large, color = Color.Black, modifier = Modifier.align(Alignment.Center))
        Box(modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp)) { trailing() }
    }
}

/**
 * Small filled button with a label.
 */
@Composable
fun ButtonLabel(
    text: String,
    width: Dp,
    height: Dp = 28.dp,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    backgroundColor: Color = AppColors.primary,
    textColor: Color = Color.White,
    onClick: () -> Unit,
) {
    // A radius of height/2 makes a pill: the default 28dp gives 14dp corners. click shows no
    // ripple, and padding comes after it, so the whole pill stays tappable while only the text is
    // inset.
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(height / 2))
            .background(backgroundColor)
            .click(onClick = onClick)
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        // The text always uses the small font size, whatever the button height.
        Text(text = text, color = textColor, fontSize = fontSizes.small)
    }
}
