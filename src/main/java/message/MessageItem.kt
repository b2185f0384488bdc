/*
 * Renders one notification row: its text, bold while isRead is 0, with its creation time
 * underneath in smaller gray type.
 */
package message

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.branetra.notify.NotifyMessageBean

/** 一条消息：内容（未读的加粗）与时间 */
@Composable
fun MessageItem(message: NotifyMessageBean) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        // Null content text shows as an empty line. Any isRead value other than 0 is drawn as
        // read.
        Text(message.contentText.orEmpty(), fontSize = 15.sp,
            fontWeight = if (message.isRead == 0) FontWeight.Bold else FontWeight.Normal)
        Text(message.createTime, fontSize = 12.sp, color = Color.Gray)
    }
}
