/*
 * Fetches userId's collections whenever userId changes and lists each title with a tag for its
 * type. The items are kept as raw maps from the response. If the request fails, the error is
 * logged and the previous list stays.
 */
package collectiondialog

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import utils.logException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiClient
import theme.AppTextSizes
import theme.TagPalette

/**
 * 用户 userId 的合集，按类型标出（随意秀合集、小课）
 */
@Composable
fun collectionDialogView(userId: Long) {
    // The list starts empty, so the LazyColumn draws nothing until the request returns.
    var musters by remember { mutableStateOf(emptyList<Map<String, Any?>>()) }
    LaunchedEffect(userId) {
        try {
            @Suppress("UNCHECKED_CAST")
            musters = withContext(Dispatchers.IO) {
                // If data is null or musters is not a list, the result becomes an empty list. The
                // cast does not check each element.
                ApiClient.execute<Map<String, Any?>?>("/muster/user/list", "GET", mapOf("userId" to userId), Map::class.java)
                    .data?.get("musters") as? List<Map<String, Any?>>
            }.orEmpty()
        } catch (e: Exception) {
            logException(e)
        }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        items(musters) { m ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
                Text(m["title"]?.toString().orEmpty(), Modifier.weight(1f), fontSize = AppTextSizes.body)
                // type is compared with the string "2". A numeric 2 in the map would get the other
                // tag.
                val lesson = m["type"] == "2"
                Text(if (lesson) "小课" else "随意秀", color = if (lesson) TagPalette.lessonColor() else TagPalette.defaultColor(),
                    fontSize = AppTextSizes.small)
            }
        }
    }
}
