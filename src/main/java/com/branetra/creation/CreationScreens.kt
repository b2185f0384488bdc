/*
 * Two screens share CreationViewModel, taken from the current ViewModelStoreOwner unless one is
 * passed in. CardIdScreen keeps the name and ID number in local state. On submit it builds a
 * CardBean with only those two fields set and every other field empty, and pops back once
 * submitCard calls back. ContentManagerScreen loads the user's contents when it enters composition
 * and lists each one with a delete button that passes its id to the view model.
 */
package com.branetra.creation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import creationscreen.CreationViewModel
import theme.AppColors
import widget.CommonButton
import widget.TitleButton
import widget.TopBar
import widget.VWithHintTextField

/** 实名认证：姓名与身份证号 */
@Composable
fun CardIdScreen(navController: NavController, viewModel: CreationViewModel = viewModel()) {
    // These values live in remember, not a saveable state, so they are lost if the Activity is
    // recreated.
    var name by remember { mutableStateOf("") }
    var idNum by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "实名认证") { navController.popBackStack() }
        VWithHintTextField(value = name, onValueChange = { name = it }, hintText = "姓名", height = 48.dp,
            maxLength = 20, contentPadding = PaddingValues(12.dp))
        // The ID number is trimmed on every edit, so spaces cannot be typed, and it is capped at
        // 18 characters. The name is trimmed only when submitted.
        VWithHintTextField(value = idNum, onValueChange = { idNum = it.trim() }, hintText = "身份证号", height = 48.dp,
            maxLength = 18, contentPadding = PaddingValues(12.dp))
        TitleButton(title = "提交") {
            val card = CardBean(address = "", authority = "", backUrl = "", birth = "", frontUrl = "", idNum = idNum,
                name = name.trim(), nation = "", sex = "", validDate = "")
            // The screen pops only through submitCard's callback, so it stays open whenever
            // submitCard does not call it.
            viewModel.submitCard(card) { navController.popBackStack() }
        }
    }
}

/** 内容管理：我发布的内容，可删除 */
@Composable
fun ContentManagerScreen(navController: NavController, viewModel: CreationViewModel = viewModel()) {
    val contents by viewModel.contents.collectAsState()
    // Keyed on Unit, so it loads once each time the screen enters composition.
    LaunchedEffect(Unit) { viewModel.loadContents() }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = "内容管理") { navController.popBackStack() }
        // The hint shows only for a loaded, empty list. Null means not loaded yet.
        if (contents?.isEmpty() == true) Text("暂无内容", color = AppColors.hint, modifier = Modifier.padding(40.dp))
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // Each entry is destructured into its first component, the id used for deletion, and
            // its second, the text shown.
            contents.orEmpty().forEach { (id, text) ->
                Row(Modifier.fillMaxWidth().padding(top = 1.dp).background(Color.White).padding(16.dp)) {
                    Text(text, modifier = Modifier.weight(1f))
                    CommonButton(text = "删除", width = 56.dp, height = 28.dp) { viewModel.delete(id) }
                }
            }
        }
    }
}
