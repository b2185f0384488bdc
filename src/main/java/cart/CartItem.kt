/*
 * Draws one cart row: a check image that calls onSelect, the course title and price, and a minus,
 * quantity and plus control. The quantity is read here directly from CartViewModel.counts. Every
 * action goes through the callbacks, so the caller decides which view-model calls they make.
 */
package cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.branetra.R
import com.branetra.buy.CartBean
import theme.AppColors
import theme.fontSizes
import widget.clickableWithoutRipple

/** 购物车一行：选择框、小课标题与价格、份数（点数字回到 1） */
@Composable
fun CartItem(
    item: CartBean,
    selected: Boolean,
    onSelect: () -> Unit,
    onChangeQuantity: () -> Unit,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit
) {
    // viewModel() returns the instance from the nearest ViewModelStoreOwner, so the row shows the
    // caller's counts only when both share that owner.
    val counts by viewModel<CartViewModel>().counts.collectAsState()
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 1.dp).background(Color.White).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(if (selected) R.drawable.ic_checked else R.drawable.ic_unchecked),
            contentDescription = if (selected) "已选" else "未选",
            modifier = Modifier.padding(end = 12.dp).clickableWithoutRipple(onSelect)
        )
        Column(Modifier.weight(1f)) {
            Text(item.muster.title)
            // A missing price shows as 0.0.
            Text("￥${item.muster.price ?: 0.0}", color = AppColors.secondaryText, fontSize = fontSizes.small)
        }
        Text("－", modifier = Modifier.clickableWithoutRipple(onDecrement).padding(8.dp))
        // Ids without an entry show 1, the same default that CartViewModel.countOf uses.
        Text("${counts[item.id] ?: 1}", modifier = Modifier.clickableWithoutRipple(onChangeQuantity).padding(8.dp))
        Text("＋", modifier = Modifier.clickableWithoutRipple(onIncrement).padding(8.dp))
    }
}
