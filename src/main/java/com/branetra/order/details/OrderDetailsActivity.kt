/*
 * Shows one order's details in a Compose screen, opened with an order id passed in the intent
 * extra "orderId". onCreate reads the id, onStart asks the view model to load the order, and
 * OrderDetailsScreen collects the view model's order flow and dialog flag flow, so the screen
 * recomposes whenever either changes. The bottom bar and the per-item evaluation entry depend on
 * orderStatus (0 pending payment, 1 completed, 2 cancelled, per the code's own comments). The
 * cancel and pay buttons only set the dialog flag; the cancelOrder or payOrder call runs only
 * after the user confirms in OrderDialog, and its callback closes the activity. The dialog flag
 * lives in the view model and goes back to 0 on dismiss and in finish.
 */
package com.branetra.order.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import orderdetails.OrderViewModel
import coil.compose.AsyncImage
import com.branetra.base.BaseComposeActivity
import com.branetra.order.OrderItem
import com.branetra.order.evaluation.OrderEvaluationActivity
import apptheme.AppColors
import apptheme.appFontSize
import apptheme.appShapes
import buttons.BorderButton
import buttons.BorderText
import buttons.TitleBar
import buttons.clickableWithoutRipple

/**
 * Hosts the Compose UI through BaseComposeActivity's ComposeScreen hook and keeps the order id for
 * the view model calls.
 */
class OrderDetailsActivity : BaseComposeActivity() {

    companion object {

        /**
         * Returns without doing anything when context is null, because the `?: return` in the
         * Intent constructor exits before an intent is built. The extra key "orderId" must match
         * the key read in onCreate.
         */
        fun start(context: Context?, orderId: Long) {
            val intent = Intent(context ?: return, OrderDetailsActivity::class.java)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }
    /**
     * Starts at 0L. onCreate overwrites it from the intent, and the value is still 0 if the extra
     * is missing; that 0 would then reach loadOrderDetail, cancelOrder and payOrder.
     */
    private var orderId = 0L
    /**
     * The viewModels delegate scopes the view model to this activity, so its order and flag flows
     * survive configuration changes.
     */
    private val viewModel by viewModels<OrderViewModel>()

    @Composable
    override fun ComposeScreen() {
        OrderDetailsScreen()
    }

    @Composable
    fun OrderDetailsScreen() {
        // The value is null until the view model publishes an order, so the bottom bar and the
        // content both check for null before reading it.
        val orderState = viewModel.orderFlow().collectAsState()
        val cancelOrPayFlag = viewModel.dialogFlag().collectAsState()
        // 11: 取消订单确认框, 22: 支付确认框, 0: 不显示
        if (cancelOrPayFlag.value == 11) {
            // Flag 11 shows the cancel confirmation. Confirming calls cancelOrder with the current
            // orderId and closes the screen from its callback. Dismissing it, either with the
            // dialog's cancel button or by a back press or outside tap, resets the flag to 0,
            // which removes the dialog from composition.
            OrderDialog(
                text = "确定要取消该订单吗",
                onSure = {
                    viewModel.cancelOrder(orderId) {
                        finish()
                    }
                },
                onDismiss = {
                    viewModel.updateDialogFlag(0)
                }
            )
        }
        // Flag 22 shows the pay confirmation with OrderDialog's default text. The flag holds a
        // single value, so the two separate ifs never show both dialogs at the same time.
        if (cancelOrPayFlag.value == 22) {
            OrderDialog(
                onSure = {
                    viewModel.payOrder(orderId) {
                        finish()
                    }
                },
                onDismiss = {
                    viewModel.updateDialogFlag(0)
                }
            )
        }
        // The top bar's back action calls this activity's finish, which also clears the dialog
        // flag.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TitleBar("订单详情") {
                    finish()
                }
            },
            bottomBar = {
                val bean = orderState.value
                if (bean != null) {
                    // Only statuses 0, 1 and 2 have branches. Any other value falls through, and
                    // the bottom bar stays empty.
                    when (bean.orderStatus) {
                        //待支付
                        0 -> {
                            //支付/取消费用
                            Row(
                                modifier = Modifier
                                    .background(Color.White)
                                    .padding(horizontal = 22.dp)
                                    .fillMaxWidth()
                                    .height(60.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The weight lets the total take all width the two buttons don't
                                // use, which keeps the buttons at the right edge. payAmount is a
                                // Double concatenated as text, so 12.5 shows as "合计 ￥12.5".
                                Text(
                                    text = "合计 ￥" + bean.payAmount,
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(end = 10.dp),
                                    fontSize = appFontSize.normal
                                )
                                // Only opens the cancel confirmation by setting flag 11. Nothing
                                // is sent to the view model's cancel logic until the user
                                // confirms.
                                BorderButton(
                                    text = "取消",
                                    width = 56.dp,
                                    height = 30.dp,
                                    borderColor = AppColors.gray,
                                    onClick = { viewModel.updateDialogFlag(11) }
                                )
                                Spacer(modifier = Modifier.padding(start = 10.dp))
                                // Only opens the pay confirmation by setting flag 22.
                                BorderButton(
                                    text = "立即支付",
                                    width = 102.dp,
                                    height = 30.dp,
                                    borderColor = AppColors.highlight,
                                    onClick = { viewModel.updateDialogFlag(22) }
                                )
                            }
                        }
                        //已完成
                        1 -> {
                            // A completed order shows a label with no click action, right-aligned
                            // by CenterEnd.
                            Box(
                                modifier = Modifier
                                    .background(Color.White)
                                    .padding(horizontal = 22.dp)
                                    .fillMaxWidth()
                                    .height(60.dp),
                                contentAlignment = Alignment.CenterEnd
                            ) {
                                BorderText(
                                    text = "订单已完成",
                                    width = 102.dp,
                                    height = 30.dp,
                                    borderColor = AppColors.gray
                                )
                            }
                        }
                        //已取消
                        2 -> {
                            // A cancelled order uses the same right-aligned label layout as a
                            // completed one, with different text.
                            Box(
                                modifier = Modifier
                                    .background(Color.White)
                                    .padding(horizontal = 22.dp)
                                    .fillMaxWidth()
                                    .height(60.dp),
                                contentAlignment = Alignment.CenterEnd
                            ) {
                                BorderText(
                                    text = "订单已取消",
                                    width = 102.dp,
                                    height = 30.dp,
                                    borderColor = AppColors.gray
                                )
                            }
                        }
                    }
                }
            },
            backgroundColor = AppColors.background
        ) { paddingValue ->
            Card(
                modifier = Modifier
                    .padding(paddingValue)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 12.dp, vertical = 10.dp)
            ) {
                // Reads the same collected state as the bottom bar, so both always show the same
                // order.
                val bean = orderState.value
                if (bean != null) {
                    // The list is sized by its content inside a wrap-content Card.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(10.dp)
                    ) {
                        // Adds one entry per order item. The evaluation button appears only when
                        // the order is completed and the item's isEvaluateMuster is not 1. For
                        // example, status 1 with isEvaluateMuster 0 shows it, while status 0 hides
                        // it whatever the flag is.
                        items(bean.orderItem) { item ->
                            OrderItemBox(item)
                            // 已完成且未评价的商品显示评价入口
                            if (item.isEvaluateMuster != 1 && bean.orderStatus == 1) {
                                Box(
                                    modifier = Modifier
                                        .padding(vertical = 10.dp)
                                        .fillMaxWidth()
                                        .height(30.dp)
                                        .border(1.dp, AppColors.text, RoundedCornerShape(15.dp))
                                        .clickableWithoutRipple {
                                            // Opens the evaluation screen for the item's muster id
                                            // and keeps this activity underneath. On return,
                                            // onStart calls loadOrderDetail again, so the
                                            // evaluation flag is fetched fresh.
                                            OrderEvaluationActivity.start(this@OrderDetailsActivity, item.muster.id)
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "立即评价",
                                        color = AppColors.text,
                                        fontSize = appFontSize.normal
                                    )
                                }
                            }
                        }
                        // The order summary is added as one last list entry, after all item
                        // entries.
                        item {
                            OrderInfoRow(
                                bean.id,
                                bean.createTime,
                                bean.orderAmount,
                                bean.payAmount
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The default text is used by the pay dialog. onDismiss serves both the system dismiss request
     * and the dialog's own cancel button, so both reset the flag in the same way.
     */
    @Composable
    fun OrderDialog(
        text :String = "确定要支付该订单?",
        onSure : () -> Unit,
        onDismiss :() -> Unit
    ) {
        // Default DialogProperties let a back press or an outside tap dismiss the dialog, and both
        // routes call onDismiss.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties()
        ) {
            // The dialog card has a fixed 240x120 dp size. SpaceEvenly splits the free height
            // between the message and the button row.
            Column(
                modifier = Modifier
                    .width(240.dp)
                    .height(120.dp)
                    .background(Color.White, appShapes.rounded),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = text,
                    modifier = Modifier.padding(20.dp, 20.dp)
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The confirm button only calls onSure. It does not close the dialog itself,
                    // so the dialog stays until the caller changes the flag, which happens here
                    // through finish.
                    BorderButton(
                        modifier = Modifier,
                        text = "确认",
                        containerColor = AppColors.primary,
                        fontSize = appFontSize.large,
                        width = 100.dp,
                        height = 40.dp,
                        borderColor = Color.Transparent,
                        onClick = onSure
                    )
                    BorderButton(
                        modifier = Modifier,
                        text = "取消",
                        containerColor = Color.LightGray,
                        fontSize = appFontSize.large,
                        width = 100.dp,
                        height = 40.dp,
                        borderColor = Color.Transparent,
                        onClick = onDismiss
                    )
                }
            }
        }

    }

    /**
     * Shows four label/value rows: id, creation time, order amount and paid amount. The amounts
     * are Doubles printed through string templates, so 20.0 shows as "￥ 20.0".
     */
    @Composable
    fun OrderInfoRow(
        id: Long,
        createTime: String,
        amount: Double,
        pay: Double
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label takes the leftover width, which pushes the tag and the id to the right.
            // The other three rows are laid out the same way.
            Text(text = "订单编号:", modifier = Modifier.weight(1f))
            BorderText(
                text = "复制",
                containerColor = Color.White,
                fontSize = appFontSize.small,
                width = 30.dp,
                height = 14.dp,
                borderColor = AppColors.gray,
                cornerRadius = 2.dp
            )
            // The id is printed as a plain decimal Long.
            Text(text = id.toString(), modifier = Modifier.padding(start = 10.dp))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "创建时间:", modifier = Modifier.weight(1f))
            // createTime is shown exactly as given, with no formatting here.
            Text(text = createTime, modifier = Modifier.padding(start = 10.dp))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp)
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "总        额:", modifier = Modifier.weight(1f))
            // The order amount, shown without the highlight colour.
            Text(text = "￥ $amount", modifier = Modifier.padding(start = 10.dp))
        }
        Row(
            modifier = Modifier
                .padding(vertical = 2.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "实际付款:", modifier = Modifier.weight(1f))
            // Only the paid amount uses the highlight colour, matching the total shown in the
            // pending-payment bottom bar.
            Text(
                text = "￥ ${pay}",
                modifier = Modifier.padding(start = 10.dp),
                color = AppColors.highlight
            )
        }
    }

    /**
     * Draws one order item in a row of fixed 112 dp height. A 170 dp cover image cropped to the
     * rounded shape sits on the left, and a column holding the title, description, author and
     * price fills the rest.
     */
    @Composable
    fun OrderItemBox(orderItem: OrderItem) {
        Row(
            modifier = Modifier
                .padding(bottom = 10.dp)
                .height(112.dp)
                .fillMaxWidth()
        ) {
            AsyncImage(
                model = orderItem.muster.coverUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(170.dp)
                    .clip(appShapes.rounded),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .fillMaxHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                // The title is cut to one line with an ellipsis so the row's fixed height holds.
                Text(
                    text = orderItem.muster.title,
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // With weight(1f), the description takes whatever height the title, author row and
                // price leave, and it is capped at two lines.
                Text(
                    text = orderItem.muster.details.toString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(vertical = 4.dp),
                    color = AppColors.text,
                    fontSize = appFontSize.normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar and nickname come from the optional user, and the nickname falls
                    // back to an empty string when user or nickname is null.
                    AsyncImage(
                        model = orderItem.muster.user?.headUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Text(
                        text = "  " + (orderItem.muster.user?.nickname ?: ""),
                        modifier = Modifier.padding(horizontal = 5.dp, vertical = 4.dp),
                        color = AppColors.text,
                        fontSize = appFontSize.normal
                    )
                }
                // The price is printed through a string template with no number formatting.
                Text(
                    text = "￥ ${orderItem.muster.price}",
                    color = AppColors.text,
                    fontSize = appFontSize.normal
                )
            }
        }
    }

    /**
     * intent 信息
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the id before the first onStart, so loadOrderDetail gets the id from the intent,
        // or 0 if the extra is absent.
        super.onCreate(savedInstanceState)
        orderId = intent.getLongExtra("orderId", 0)
    }

    override fun onStart() {
        super.onStart()
        // Because the load is in onStart, it runs each time the screen becomes visible again, such
        // as after returning from the evaluation screen, and refreshes status and evaluation
        // flags.
        viewModel.loadOrderDetail(orderId)
    }

    override fun finish() {
        // Reached from the title bar and from both confirm callbacks. The dialog flag is reset to
        // 0 so no confirmation stays visible while the activity closes.
        super.finish()
        viewModel.updateDialogFlag(0)
    }
}
