/*
 * Renders one interaction notification as a clickable row. The row holds an avatar, a nickname and
 * the action text with its time. Comment text and a collection link appear when present, followed
 * by an optional cover image of the content.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.branetra.main.tower.im.InteractiveBean
import theme.AppColors
import theme.fontSizes
import widget.click

/**
 * 一条互动通知（赞、收藏、评论、@）：谁、做了什么、何时，评论的文字，所在的内容（点击 onChatClick）
 * 与合集（点击 onPlaceClick）。event：0 赞，1 收藏，2 评论，3 @；type 2、3 是对评论的。
 */
@Composable
fun InteractiveItem(chat: InteractiveBean, onChatClick: () -> Unit, onPlaceClick: () -> Unit) {
    // Types 2 and 3 mean the interaction targets a comment; any other type targets content.
    val target = if (chat.type == 2 || chat.type == 3) "评论" else "内容"
    // Any event other than 0, 1 or 2 falls to the @ text, so unknown events also read as a
    // mention.
    val action = when (chat.event) {
        0 -> "赞了你的$target"
        1 -> "收藏了你的$target"
        // Event 2 reads as a reply when it is on a comment and as a comment when it is on content.
        2 -> if (target == "评论") "回复了你的评论" else "评论了你的内容"
        else -> "@了你"
    }
    // The top padding comes before the background, leaving a 1dp unpainted gap between rows. The
    // click sits before the 12dp inner padding, so the whole padded row responds.
    Row(
        Modifier.fillMaxWidth().padding(top = 1.dp).background(Color.White).click(onChatClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            chat.triggerUser.headUrl, null, Modifier.size(40.dp).clip(CircleShape), contentScale = ContentScale.Crop
        )
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(chat.triggerUser.nickname, fontSize = fontSizes.body)
            Row {
                Text(action, fontSize = fontSizes.small, color = AppColors.secondaryText)
                Text(chat.createTime, Modifier.padding(start = 6.dp), fontSize = fontSizes.small, color = AppColors.hint)
            }
            // Comment text appears only when both eventComment and its content are non-null, cut
            // to two lines with an ellipsis.
            chat.eventComment?.content?.let { Text(it, maxLines = 2, overflow = TextOverflow.Ellipsis) }
            chat.muster?.let {
                Text("合集：${it.title}", Modifier.click(onPlaceClick), fontSize = fontSizes.small, color = AppColors.primary)
            }
        }
        // The cover is drawn only when content is non-null.
        chat.content?.let {
            AsyncImage(it.coverUrl, null, Modifier.size(50.dp), contentScale = ContentScale.Crop)
        }
    }
}
