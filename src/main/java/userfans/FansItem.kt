/*
 * Draws one row of a fans or following list and the small pieces those lists share: whole-page
 * states, a tab indicator and a divider. Each row takes its follow state from
 * FansViewModel.followed when the user was toggled on this page, and from the bean otherwise.
 * Tapping the button asks the view model to toggle, and the row only redraws after a successful
 * reply updates that map.
 */
package userfans

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.branetra.user.UserInfoActivity
import com.branetra.user.fans.FansBean
import widget.EmptyPage
import widget.LoadErrorItem
import widget.PageLoadingItem
import widget.PageNoMoreItem
import widget.click

/**
 * 粉丝/关注的一行：头像、昵称、简介、关注按钮；点头像进他的主页
 */
@Composable
fun FansItem(bean: FansBean, viewModel: FansViewModel) {
    val context = LocalContext.current
    // 切换后从 followed 里读新的状态
    val changed by viewModel.followed.collectAsState()
    // A local toggle wins over the server flag. For example, isFollow 1 with a false entry in the
    // map shows the plain follow button.
    val followed = changed[bean.userId] ?: (bean.isFollow == 1)
    Row(
        Modifier.fillMaxWidth().height(64.dp).background(Color.White).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar is cropped to a 44dp circle, and tapping it opens that user's profile.
        AsyncImage(
            model = bean.headUrl, contentDescription = null, contentScale = ContentScale.Crop,
            modifier = Modifier.size(44.dp).clip(CircleShape).click { UserInfoActivity.start(context, bean.userId) }
        )
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(bean.nickname ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The introduction line is left out entirely when it is null, so the nickname then
            // sits alone in the column.
            bean.introduce?.let { Text(it, color = Color.Gray, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
        // The border and text are gray when following and blue when not, and both flip only after
        // the view model records a successful request.
        Box(
            Modifier.width(64.dp).height(26.dp)
                .border(1.dp, if (followed) Color.LightGray else Color(0xFF2E7DF6), RoundedCornerShape(13.dp))
                .click { viewModel.toggleFollow(bean) },
            contentAlignment = Alignment.Center
        ) {
            Text(if (followed) "已关注" else "关注", fontSize = 12.sp, color = if (followed) Color.Gray else Color(0xFF2E7DF6))
        }
    }
    Divider(color = Color(0xFFF0F0F0))
}

/** 列表的整页状态和页脚 */
object FansListStates {
    /**
     * Each state is a lambda with LazyItemScope as its receiver, so it can be passed directly as
     * the content of a lazy list item.
     */
    val loading: @Composable LazyItemScope.() -> Unit = { PageLoadingItem() }
    val error: @Composable LazyItemScope.() -> Unit = { LoadErrorItem {} }
    val empty: @Composable LazyItemScope.() -> Unit = { EmptyPage("暂无数据") }
    val noMore: @Composable LazyItemScope.() -> Unit = { PageNoMoreItem() }
}

/** 选中页签下的指示条 */
@Composable
fun TabIndicator(modifier: Modifier = Modifier, color: Color) {
    // The caller's modifier comes first, so the bar is inset 40dp on each side of whatever width
    // that modifier gives it.
    Box(modifier.padding(horizontal = 40.dp).height(2.dp).background(color))
}

/** 页签下的分隔线 */
val tabDivider: @Composable () -> Unit = { Divider(color = Color(0xFFF0F0F0)) }
