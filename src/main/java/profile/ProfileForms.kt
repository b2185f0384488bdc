/*
 * Builds the profile-editing screens over one shared ModifyViewModel. The summary screen collects
 * profile and interests as StateFlows and recomposes on each change. Each row either navigates to
 * a route in the same NavController graph or opens a picker owned by the hosting
 * ModifyUserInfoActivity. The nickname and signature screens share TextForm, which fills its field
 * once from the current profile value. They go back only after the view model signals that the
 * save is done. The interest screen lists interests["sys"] and marks those whose id appears in
 * interests["sign"], leaving the toggling to the view model.
 */
package profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.branetra.user.modify.ModifyUserInfoActivity
import theme.AppTextSizes
import widget.AppButton
import widget.ScreenTitle

/*
 * 编辑资料的各页：资料总览（点一行进对应页，生日和地区弹出选择框），以及昵称、签名和兴趣页
 */

@Composable
fun UserInfoForm(controller: NavController, viewModel: ModifyViewModel) {
    // The cast throws ClassCastException if any other activity hosts this composable; the title's
    // back action and both pickers depend on it.
    val activity = LocalContext.current as ModifyUserInfoActivity
    // profile is a map read by key; a missing key or a null value reaches InfoRow as null and
    // shows as an empty value.
    val profile by viewModel.profile.collectAsState()
    val interests by viewModel.interests.collectAsState()
    Column(Modifier.fillMaxSize().background(Color.White)) {
        ScreenTitle("编辑资料") { activity.finish() }
        InfoRow("昵称", profile["nickname"]?.toString()) { controller.navigate("nav_modify_nickname") }
        InfoRow("个性签名", profile["autograph"]?.toString()) { controller.navigate("nav_modify_signature") }
        // The date picker belongs to the activity; nothing here handles its result.
        InfoRow("生日", profile["birthday"]?.toString()) { activity.showDatePicker() }
        // The picker hands back an AreaBean, and only its name goes to updateArea, e.g. a joined
        // name such as 北京市东城区.
        InfoRow("地区", profile["address"]?.toString()) { activity.showAreaPicker { viewModel.updateArea(it.name) } }
        // The chosen interests are the "sign" list joined by spaces, so names A and B show as "A
        // B"; a missing list shows an empty string.
        InfoRow("兴趣", interests["sign"].orEmpty().joinToString(" ") { it.name }) { controller.navigate("nav_modify_interest") }
    }
}

@Composable
private fun InfoRow(label: String, value: String?, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap, not just the text.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontSize = AppTextSizes.body)
        Text(value.orEmpty(), fontSize = AppTextSizes.body, color = Color.Gray)
    }
}

@Composable
fun NicknameForm(controller: NavController, viewModel: ModifyViewModel) =
    TextForm("修改昵称", viewModel.profile.value["nickname"]?.toString(), controller) { text, done -> viewModel.updateNickname(text, done) }

@Composable
fun SignatureForm(controller: NavController, viewModel: ModifyViewModel) =
    TextForm("个性签名", viewModel.profile.value["autograph"]?.toString(), controller) { text, done -> viewModel.updateSignature(text, done) }

/** 一个输入框和保存键，保存成功后回到资料页 */
@Composable
private fun TextForm(title: String, initial: String?, controller: NavController, save: (String, () -> Unit) -> Unit) {
    // remember has no key, so the first initial value is kept for as long as this composition
    // lives; a later profile change does not overwrite text that is already shown.
    var text by remember { mutableStateOf(initial.orEmpty()) }
    Column(Modifier.fillMaxSize().background(Color.White), horizontalAlignment = Alignment.CenterHorizontally) {
        ScreenTitle(title) { controller.popBackStack() }
        OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.fillMaxWidth().padding(16.dp))
        // save gets the current text and a completion callback; the screen pops only when the view
        // model invokes that callback, so a save that never calls it leaves the user on the form.
        AppButton("保存") { save(text) { controller.popBackStack() } }
    }
}

@Composable
fun InterestForm(controller: NavController, viewModel: ModifyViewModel) {
    val interests by viewModel.interests.collectAsState()
    // Ids of the chosen interests, rebuilt on every recomposition; each row checks membership by
    // scanning this list.
    val chosen = interests["sign"].orEmpty().map { it.id }
    Column(Modifier.fillMaxSize().background(Color.White)) {
        ScreenTitle("选择兴趣") { controller.popBackStack() }
        for (interest in interests["sys"].orEmpty()) {
            // A tap only asks the view model to toggle; the 已选 label changes once interests emits
            // its new value.
            Row(Modifier.fillMaxWidth().clickable { viewModel.toggleInterest(interest) }.padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween) {
                Text(interest.name, fontSize = AppTextSizes.body)
                if (interest.id in chosen) Text("已选", fontSize = AppTextSizes.small, color = Color.Gray)
            }
        }
    }
}
