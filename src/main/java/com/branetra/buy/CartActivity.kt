/*
 * Shows a shopping cart built from CartViewModel's flows. It renders either an empty-cart prompt
 * that opens the course screen, or a list of cart rows with a bottom bar for select-all, total and
 * checkout. Every row callback and bar action goes through the view model, and the screen redraws
 * from the collected state. The cart reloads each time onStart runs. Checkout builds an order from
 * the selected items and opens order details with whatever submit hands back.
 */
package com.branetra.buy

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cart.CartItem
import cart.CartViewModel
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.branetra.course.CourseActivity
import com.branetra.order.details.OrderDetailsActivity
import theme.AppColors
import theme.fontSizes
import widget.CommonButton
import widget.TopBar
import widget.clickableWithoutRipple

class CartActivity : BaseComposeActivity() {

    /**
     * viewModels() scopes the view model to this activity, so the cart state survives
     * configuration changes such as rotation.
     */
    private val viewModel: CartViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {
        // Each collectAsState turns a view-model flow into Compose state, so any new emission from
        // the four flows redraws this screen.
        val items by viewModel.items.collectAsState()
        val selectedIds by viewModel.selectedIds.collectAsState()
        val allSelected by viewModel.allSelected.collectAsState()
        val total by viewModel.total.collectAsState()
        // This context is used only to build the Intent for the course screen; the cast throws if
        // the composition's context is not a ComponentActivity.
        val activity = LocalContext.current as ComponentActivity

        Column(modifier = Modifier.fillMaxSize()) {
            TopBar(title = "购物车") {
                finish()
            }

            // An empty list shows the placeholder branch; otherwise the screen shows the scrolling
            // list and the fixed bottom bar.
            if (items.isEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(vertical = 60.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_empty_cart),
                        contentDescription = null
                    )
                    Text(
                        text = "您的购物车空空如也~",
                        modifier = Modifier.padding(vertical = 10.dp)
                    )
                    CommonButton(
                        text = "去看小课",
                        fontSize = fontSizes.normal,
                        width = 212.dp,
                        height = 36.dp
                    ) {
                        startActivity(Intent(activity, CourseActivity::class.java))
                    }
                }
            } else {
                // weight(1f) gives the list all the height left over after the 60dp bar, which
                // keeps the bar pinned to the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // Keying rows by item.id keeps each row's Compose state tied to its item
                        // when rows are removed or reordered, so ids must be unique. The index
                        // passed to changeQuantity is the row's position when it was composed.
                        itemsIndexed(
                            items = items,
                            key = { _, item -> item.id }
                        ) { index, item ->
                            CartItem(
                                item,
                                selectedIds.contains(item.id),
                                { viewModel.select(item) },
                                { viewModel.changeQuantity(index, item) },
                                { viewModel.increment(item.id) },
                                { viewModel.decrement(item.id) }
                            )
                        }
                    }
                }

                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .padding(horizontal = 22.dp)
                        .fillMaxWidth()
                        .height(60.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon reflects allSelected, and tapping either the icon or the total text
                    // calls toggleAll.
                    Image(
                        painter = painterResource(if (allSelected) R.drawable.ic_checked else R.drawable.ic_unchecked),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .clickableWithoutRipple { viewModel.toggleAll() }
                    )
                    Text(
                        text = "全选",
                        color = AppColors.hint,
                        fontSize = 8.sp
                    )
                    // The total is shown with the Double's default formatting, so a total of 12.0
                    // renders as "￥12.0".
                    Text(
                        text = "合计 ￥$total",
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 10.dp)
                            .clickableWithoutRipple { viewModel.toggleAll() },
                        fontSize = fontSizes.normal
                    )
                    CommonButton(
                        text = "立即结算",
                        width = 102.dp,
                        height = 30.dp,
                        backgroundColor = AppColors.primary
                    ) {
                        // Nothing to check out while the total is zero
                        if (total != 0.0) {
                            // The order is built from each item's isSelected flag, not from the
                            // selectedIds set that draws the row checkmarks.
                            val purchases = ArrayList<OrderItem>()
                            for (item in items) {
                                if (item.isSelected == true) {
                                    // An item with a null price is added to the order at 0.0.
                                    purchases.add(OrderItem(item.muster.id, item.muster.price ?: 0.0))
                                }
                            }
                            // The same displayed total fills both amount arguments of the order
                            // body.
                            val orderBody = CreateOrderBean(total, total, purchases)
                            // Navigation to order details happens only when the view model invokes
                            // this callback, passing its result through.
                            viewModel.submit(orderBody) { it ->
                                OrderDetailsActivity.start(this@CartActivity, it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Loading here rather than in onCreate refreshes the cart whenever the user returns to
        // this screen, for example from order details or the course screen.
        viewModel.load()
    }
}
