/*
 * Compose screens for booking a service, adding or editing an address, viewing and paying a
 * reservation, and the done page. The booking and done screens read date, time, address and remark
 * from a ReserveViewModel. When both get the same instance, the done page shows the slot picked on
 * the list. Detail and pay share a ReserveDetailViewModel, so pay acts on the reservation the
 * detail screen loaded. The forward path is list, then detail/{id}, then pay, then done, and the
 * done route pops back to the list.
 */
package reservation

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.branetra.reserve.AddressBean
import com.branetra.reserve.ReserveActivity
import com.branetra.reserve.ReserveInfoBean
import com.branetra.user.modify.AreaBean
import theme.AppColors
import widget.TitleBar
import widget.TitleButton
import widget.VWithHintTextField
import kotlin.math.ceil

/** 一行可选的项，选中的为主色 */
@Composable
internal fun Choice(text: String, selected: Boolean, onClick: () -> Unit) {
    // Padding before the background leaves a 6dp gap around each chip; the second padding sits
    // inside the coloured area and the click target.
    Text(text, Modifier.padding(6.dp).background(if (selected) AppColors.primary else Color.White).clickable(onClick = onClick)
        .padding(horizontal = 10.dp, vertical = 6.dp), color = if (selected) Color.White else AppColors.commonTextColor)
}

@Composable
private fun Label(text: String) = Text(text, Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp), color = AppColors.secondaryText)

/**
 * Any state other than 0 or 1 reads as cancelled.
 */
internal fun stateText(state: Int) = when (state) {
    0 -> "待支付"
    1 -> "已支付"
    else -> "已取消"
}

/** 所付塔币数（价格不足 1 个按 1 个） */
internal fun coins(bean: ReserveInfoBean) = ceil(bean.price ?: 0.0).toInt()

/** 预约单的内容 */
@Composable
internal fun ReserveInfo(bean: ReserveInfoBean) {
    Column(Modifier.fillMaxWidth().background(Color.White).padding(16.dp)) {
        Text(bean.details)
        // Nickname and remark fall back to empty text after their labels; each line gets the same
        // top gap and colour.
        listOf("状态：" + stateText(bean.state), "价格：${coins(bean)} 塔币", "服务方：" + bean.contentUser?.nickname.orEmpty(),
            "联系人：" + bean.connectPeople, "联系电话：" + bean.connectPhone, "服务地址：" + bean.specificLocation,
            "服务时间：" + bean.reservationDate, "备注：" + bean.remark.orEmpty(), "下单时间：" + bean.createTime)
            .forEach { Text(it, Modifier.padding(top = 6.dp), color = AppColors.color_log_info) }
    }
}

/** 预约：选服务时间、服务地址，填备注后提交 */
@Composable
fun ReserveListScreen(viewModel: ReserveViewModel, navController: NavController, iCanBean: ICanBean?) {
    // The title bar's back closes the whole activity instead of popping the navigation stack.
    val activity = LocalContext.current as Activity
    // Runs on entry to this screen: periods for the service (id 0 when there is no bean) and the
    // address list. Both loaders keep an existing selection when it is still valid.
    LaunchedEffect(Unit) {
        viewModel.loadPeriods(iCanBean?.id ?: 0L)
        viewModel.loadAddresses()
    }
    val periods by viewModel.periods.collectAsState()
    val date by viewModel.date.collectAsState()
    val time by viewModel.time.collectAsState()
    val addresses by viewModel.addresses.collectAsState()
    val addressId by viewModel.addressId.collectAsState()
    val remark by viewModel.remark.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background).verticalScroll(rememberScrollState())) {
        TitleBar("预约服务") { activity.finish() }
        Text(iCanBean?.title.orEmpty(), Modifier.fillMaxWidth().background(Color.White).padding(16.dp))
        Label("服务时间")
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Changing the date leaves time untouched. A slot on the new date with the same
            // timePeriod shows as selected, and submit joins the new date with the kept slot.
            periods.forEach { Choice(it.allowDate, it.allowDate == date) { viewModel.date.value = it.allowDate } }
        }
        Row(Modifier.horizontalScroll(rememberScrollState())) {
            // Slots come from the period whose allowDate equals the chosen date; no date or no
            // match gives an empty row.
            periods.firstOrNull { it.allowDate == date }?.allowTime.orEmpty().forEach {
                // Selection compares timePeriod strings, not the slot objects.
                Choice("${it.period} ${it.timePeriod}", it.timePeriod == time?.timePeriod) { viewModel.time.value = it }
            }
        }
        Label("服务地址")
        addresses.forEach {
            // The whole row and its checkbox both select the address. The checkbox ignores the new
            // checked value, so tapping a selected one keeps it selected.
            Row(Modifier.fillMaxWidth().background(Color.White).clickable { viewModel.addressId.value = it.id }.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Checkbox(it.id == addressId, { _ -> viewModel.addressId.value = it.id })
                Column {
                    Text("${it.connectPeople} ${it.connectPhone}")
                    Text(it.area.name + it.place, color = AppColors.secondaryText)
                }
            }
        }
        // Goes to the address form; after saving, saveAddress makes the returned id the selected
        // address.
        Text("新增地址", Modifier.clickable { navController.navigate(ReserveRoute.Address.route) }.padding(16.dp), color = AppColors.primary)
        Label("备注")
        VWithHintTextField(remark, { viewModel.remark.value = it }, "选填", 80.dp, 200, contentPadding = PaddingValues(12.dp))
        TitleButton("提交预约") {
            // On success this navigates to the detail route with the new id as its last segment,
            // e.g. id 42 gives reserve_detail/42.
            viewModel.submit(iCanBean) { navController.navigate(ReserveRoute.ReserveDetail.route + "/$it") }
        }
    }
}

/** 新增或修改服务地址；所在地区用 ReserveActivity 的地区选择框 */
@Composable
fun AddressScreen(address: AddressBean?, viewModel: ReserveViewModel, navController: NavController) {
    // The cast ties this screen to ReserveActivity, whose selectArea shows the area picker and
    // reports the chosen area back.
    val activity = LocalContext.current as ReserveActivity
    // Fields start from the edited address, or empty for a new one. They live in remember, so they
    // survive recomposition but not leaving the screen.
    var people by remember { mutableStateOf(address?.connectPeople.orEmpty()) }
    var phone by remember { mutableStateOf(address?.connectPhone.orEmpty()) }
    var area by remember { mutableStateOf(address?.area) }
    var place by remember { mutableStateOf(address?.place.orEmpty()) }
    // The bean stores the default flag as 1 or 0; it is turned into a Boolean here and back on
    // save.
    var isDefault by remember { mutableStateOf(address?.isDefault == 1) }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar(if (address == null) "新增地址" else "修改地址") { navController.popBackStack() }
        Label("联系人")
        VWithHintTextField(people, { people = it }, "请填写联系人", 44.dp, 20, contentPadding = PaddingValues(12.dp))
        Label("联系电话")
        // Non-digit characters are dropped as they are typed or pasted.
        VWithHintTextField(phone, { phone = it.filter(Char::isDigit) }, "请填写联系电话", 44.dp, 11, contentPadding = PaddingValues(12.dp))
        Label("所在地区")
        Text(area?.name ?: "请选择所在地区", Modifier.fillMaxWidth().background(Color.White).clickable {
            activity.selectArea { area = it }
        }.padding(12.dp), color = if (area == null) AppColors.hint else AppColors.commonTextColor)
        Label("详细地址")
        VWithHintTextField(place, { place = it }, "请填写详细地址", 60.dp, 60, contentPadding = PaddingValues(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(isDefault, { isDefault = it })
            Text("设为默认地址")
        }
        TitleButton("保存") {
            // Id 0 marks a new address. With no area chosen, an AreaBean(0, "") is sent in its
            // place.
            val bean = AddressBean(address?.id ?: 0L, people, phone, area ?: AreaBean(0, ""), place, if (isDefault) 1 else 0)
            // Pops back only after the server accepts; a failure shows a toast and leaves the form
            // filled.
            viewModel.saveAddress(bean) { navController.popBackStack() }
        }
    }
}

/** 预约单详情，待支付的可去支付 */
@Composable
fun ReserveDetailScreen(viewModel: ReserveDetailViewModel, onBack: () -> Unit, onPay: () -> Unit) {
    // Nothing below the title shows until the reservation has loaded.
    val reserve by viewModel.reserve.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar("预约详情", onBack = onBack)
        reserve?.let {
            ReserveInfo(it)
            // Only state 0 (awaiting payment) offers paying.
            if (it.state == 0) TitleButton("去支付", onPay)
        }
    }
}

/** 用塔币支付预约单 */
@Composable
fun ReservePayScreen(viewModel: ReserveDetailViewModel, navController: NavController) {
    // The balance is fetched each time this screen enters composition and shows 0 until it
    // arrives.
    LaunchedEffect(Unit) { viewModel.loadBalance() }
    val reserve by viewModel.reserve.collectAsState()
    val balance by viewModel.balance.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TitleBar("支付") { navController.popBackStack() }
        // The amount is the price rounded up, e.g. a price of 2.1 shows 3 coins.
        reserve?.let { Text("支付金额：${coins(it)} 塔币", Modifier.padding(16.dp)) }
        Text("塔币余额：${balance ?: 0}", Modifier.padding(horizontal = 16.dp), color = AppColors.secondaryText)
        // The server decides whether paying succeeds; on failure request shows its message and the
        // screen stays.
        TitleButton("确认支付") {
            viewModel.pay {
                // popUpTo the list route drops detail and pay from the back stack, so system back
                // from done lands on the list.
                navController.navigate(ReserveRoute.ReserveDone.route) { popUpTo(ReserveRoute.ReserveList.route) }
            }
        }
    }
}

/** 预约完成 */
@Composable
fun ReserveDoneScreen(viewModel: ReserveViewModel, navController: NavController) {
    val activity = LocalContext.current as Activity
    // Shows the date and slot still held from the booking screen; missing slot parts print as
    // empty.
    val date by viewModel.date.collectAsState()
    val time by viewModel.time.collectAsState()
    Column(Modifier.fillMaxSize().background(AppColors.background), horizontalAlignment = Alignment.CenterHorizontally) {
        // Both the title back and 完成 close the activity.
        TitleBar("预约成功") { activity.finish() }
        Text("预约成功", Modifier.padding(top = 40.dp))
        Text("服务时间：$date ${time?.period.orEmpty()} ${time?.timePeriod.orEmpty()}", Modifier.padding(16.dp), color = AppColors.secondaryText)
        TitleButton("完成") { activity.finish() }
    }
}
