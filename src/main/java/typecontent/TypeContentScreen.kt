/*
 * Runs a keyword search over one of four content types and lists what it finds. The keyword and
 * the selected type are remembered local state. The search button, a tap on a type and the failure
 * retry all call TypeSearchViewModel.search with them. The screen redraws from the view model's
 * state code and result list. Picking a type searches again at once with the current keyword, and
 * a blank keyword leaves everything as it was. Tapping a result starts playback from that item,
 * passing the whole list, the trimmed keyword and the type code that the search request sends.
 */
package typecontent

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.branetra.media.show.ShowMediaAndInfoActivity
import media.buildMediaPage
import typesearch.TypeSearchViewModel
import widget.TitleBar

/** 类型名，下标是 Kotlin 端的内容类型码 */
private val typeNames = listOf("随意秀", "小课", "我能", "我需")

/**
 * 按类型搜索：输入关键词、选类型后搜索，列出找到的内容，点一条从它起播放；无结果与失败各有提示，失败可重试
 */
@Composable
fun TypeContentScreen(viewModel: TypeSearchViewModel, initContentType: Int) {
    // This is null when the composition is not hosted directly in an Activity; back then does
    // nothing.
    val activity = LocalContext.current as? Activity
    var keyword by remember { mutableStateOf("") }
    // Clamps the incoming code to a valid index of typeNames, so the title lookup below cannot go
    // out of range: 7 becomes 3 and -1 becomes 0.
    var type by remember { mutableStateOf(initContentType.coerceIn(0, typeNames.size - 1)) }
    val state by viewModel.state.collectAsState()
    val contents by viewModel.contents.collectAsState()
    Column(Modifier.fillMaxSize()) {
        TitleBar("搜索${typeNames[type]}", onBack = { activity?.finish() })
        Row(Modifier.fillMaxWidth().padding(8.dp)) {
            TextField(value = keyword, onValueChange = { keyword = it }, placeholder = { Text("请输入关键词") },
                singleLine = true, modifier = Modifier.weight(1f))
            // The keyword is passed untrimmed; the view model trims it and ignores blank input.
            TextButton(onClick = { viewModel.search(keyword, type) }) { Text("搜索") }
        }
        Row(Modifier.fillMaxWidth()) {
            typeNames.forEachIndexed { index, name ->
                Text(name, color = if (index == type) Color.Black else Color.Gray,
                    modifier = Modifier.weight(1f).clickable {
                        // The selection changes even when the search below returns early on a
                        // blank keyword, so the title and highlight follow the tap either way.
                        type = index
                        viewModel.search(keyword, type)
                    }.padding(8.dp))
            }
        }
        // States 0 (not searched) and 4 (has results) show no message. While state 1 is shown, the
        // previous results stay listed below until the new ones replace them.
        when (state) {
            1 -> Text("搜索中…", Modifier.padding(16.dp))
            2 -> Text("没有找到相关内容", Modifier.padding(16.dp))
            3 -> Text("加载失败，点击重试", Modifier.padding(16.dp).clickable { viewModel.search(keyword, type) })
            else -> {}
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            contents.forEachIndexed { index, content ->
                Column(Modifier.fillMaxWidth().clickable {
                    // The second argument is the page count at ten per page, rounded up: 23
                    // results give (23 + 9) / 10 = 3. The list is copied into an ArrayList. The
                    // extras carry the trimmed keyword and type + 1, the same values the view
                    // model sends.
                    ShowMediaAndInfoActivity.launchWithSearch(activity, buildMediaPage(index, (contents.size + 9) / 10, ArrayList(contents))
                        .apply { putString("keyword", keyword.trim()); putInt("type", type + 1) })
                }.padding(12.dp)) {
                    Text(content.details ?: "")
                    Text(content.user?.nickname ?: "", color = Color.Gray)
                }
                Divider()
            }
        }
    }
}
