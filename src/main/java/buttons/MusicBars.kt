/*
 * A configurable title bar and an outlined text button. This TitleBar overloads the white
 * TopAppBar version in the same package by its parameter list. It draws a 48 dp row with the back
 * icon at the start and the title centered over the full width, then a 0.5 dp divider in lineColor
 * below.
 */
package buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.sp

/** 标题栏：返回键、居中的标题和底部分隔线，颜色可定 */
@Composable
fun TitleBar(text: String, textColor: Color, backgroundColor: Color, lineColor: Color, back: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(backgroundColor)) {
        Box(modifier = Modifier.fillMaxWidth().height(48.dp)) {
            IconButton(onClick = back, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(painterResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material), contentDescription = null, tint = textColor)
            }
            // Aligned to the whole box, not to the space after the icon, so the title stays
            // centered regardless of the icon.
            Text(text = text, color = textColor, fontSize = 17.sp, modifier = Modifier.align(Alignment.Center))
        }
        Box(modifier = Modifier.fillMaxWidth().height(0.5.dp).background(lineColor))
    }
}

/** 描边文字按钮 */
@Composable
fun BorderTextButton(
    text: String,
    textColor: Color,
    borderColor: Color,
    borderWidth: Dp,
    contentPadding: PaddingValues,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = Modifier
            .padding(end = 12.dp)
            .clip(shape)
            .border(borderWidth, borderColor, shape)
            .clickable(onClick = onClick)
            .padding(contentPadding)
            .padding(vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = 13.sp)
    }
}
