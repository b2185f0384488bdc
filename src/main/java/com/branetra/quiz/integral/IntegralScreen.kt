/*
 * Builds the points screen: a scaffold with a back-navigating title bar over a scrolling column of
 * cards, all fed by the integralDetails state of IntegralViewModel. The ViewModel is refreshed
 * each time the hosting lifecycle resumes, so coming back from the detail screen or the PK
 * activity redraws the cards with fresh data. Most cards are drawn as two stacked pieces:
 * CardTitleColumn paints the gradient header with rounded top corners, and the card then draws its
 * own white body with rounded bottom corners right below it. The invite dialog's visibility lives
 * in the ViewModel: the invite button sets it and the dialog's callback clears it.
 */
package com.branetra.quiz.integral

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.branetra.quiz.R
import com.branetra.quiz.pk.PKQuizActivity
import common.IntegralHeader
import common.InviteDialog
import common.Screen
import theme.AppColor
import theme.AppFontSize
import theme.AppShapes
import viewmodel.IntegralViewModel
import widget.AppButton
import widget.ScreenTitle
import widget.StatusLabel
import widget.appClickable

/**
 * inviteCode gates the dialog, so an empty code keeps it hidden even while the ViewModel flag is
 * true.
 */
@Composable
fun IntegralScreen(
    navController: NavController,
    viewModel: IntegralViewModel = viewModel(),
    inviteCode: String
) {

    // The PK card starts an activity through this reference, so the screen must be hosted by an
    // Activity; any other context fails this cast with a ClassCastException.
    val activity = LocalContext.current as Activity
    // Both flows are collected as Compose State, so each new emission recomposes the parts of the
    // screen that read them.
    val integralDetailsData by viewModel.integralDetails.collectAsState()
    val showInviteDialog by viewModel.showInviteDialog.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on lifecycleOwner, so a new owner gets a fresh observer and the old one is removed in
    // onDispose. A lifecycle that is already resumed replays onResume to a newly added observer,
    // so refresh also runs on first composition.
    DisposableEffect(lifecycleOwner) {
        // 定义要观察的生命周期事件
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // 生命周期事件发生时执行的代码
                viewModel.refresh()
            }
        }
        // 添加观察者
        lifecycleOwner.lifecycle.addObserver(observer)
        // Without this removal the lifecycle would keep calling refresh on the ViewModel after the
        // screen has left composition.
        onDispose {
            // 移除观察者
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Both conditions are checked on every recomposition, so clearing the flag hides the dialog on
    // the next pass.
    if (showInviteDialog && inviteCode.isNotEmpty()) {
        // The trailing lambda only clears the ViewModel flag. The dialog disappears because this
        // condition becomes false, not because the dialog removes itself.
        InviteDialog(inviteCode) {
            viewModel.setInviteDialogVisible(false)
        }
    }
    // systemBarsPadding keeps the scaffold clear of the status and navigation bars. Inside, the
    // column applies the scaffold's inner padding before verticalScroll, so scrolling starts below
    // the top bar. The 12 dp side padding comes after the scroll, so it scrolls with the content.
    Scaffold(
        modifier = Modifier
            .systemBarsPadding()
            .fillMaxSize(),
        topBar = {
            ScreenTitle(
                title = "我的积分",
                backgroundColor = Color.Transparent,
                onBack = { navController.popBackStack() })
        },
        backgroundColor = AppColor.background
    ) { paddingValue ->
        // 使用IntegralDetailsBean对象的属性来构建UI
        Column(
            modifier = Modifier
                .padding(paddingValue)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Tapping the "积分详情 >" text in the card navigates to the IntegralDetail route.
            IntegralInfoCard(integralDetailsData.integral) {
                navController.navigate(Screen.IntegralDetail.route)
            }
            Spacer(modifier = Modifier.height(10.dp))
            // Only raises the ViewModel flag; the dialog at the top of this function reacts to it.
            InviteTaskCard(
                integralDetailsData.inviteCount,
                integralDetailsData.inviteIntegral,
                onInvite = {
                    viewModel.setInviteDialogVisible(true)
                }
            )
            Spacer(modifier = Modifier.height(10.dp))
            // PK演示卡片和按钮
            PKEnterCard {
                // PKQuizActivity runs as a separate activity. When it finishes and this screen
                // resumes, the observer above refreshes the data.
                activity.startActivity(Intent(activity, PKQuizActivity::class.java))
            }
            Spacer(modifier = Modifier.height(10.dp))
            IntegralTaskCard(tasks = integralDetailsData.tasks)
            Spacer(modifier = Modifier.height(10.dp))

            // 活动瓜分卡片
            ActivityRaidersCard(integralDetailsData.activityRaiders)
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * Emits the header and the text body as two siblings straight into the caller's Column, so they
 * stack with no gap. The 50 dp minimum height keeps a visible white body even when activityRaiders
 * is empty.
 */
@Composable
private fun ActivityRaidersCard(activityRaiders: String) {
    CardTitleColumn {
        Text(text = "活动攻略")
    }
    Text(
        text = activityRaiders,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .defaultMinSize(minHeight = 50.dp)
            .background(Color.White, RoundedCornerShape(bottomEnd = 5.dp, bottomStart = 5.dp))
            .padding(10.dp)
    )
}

/**
 * Fixed at 54 dp high. SpaceEvenly centres a single child vertically. The two callers that wrap it
 * in a CenterEnd Box place their button over its right edge.
 */
@Composable
private fun CardTitleColumn(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(
                Brush.linearGradient(listOf(Color(0xFFDDF4EC), Color.White)),
                RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp)
            )
            .padding(horizontal = 10.dp),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        content()
    }
}

/**
 * The left column takes weight 1f, so it gets the row width left over after the 100 dp image and
 * its 10 dp end padding. SpaceBetween pins the header to the top, the number to the bottom and the
 * link between them.
 */
@Composable
private fun IntegralInfoCard(integralNum: Int, onRuleClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(160.dp)
            .background(
                Brush.linearGradient(listOf(Color.White, Color(0xFFEDF0F3), Color(0xFFE5EFF3))),
                AppShapes.medium
            )
            .padding(vertical = 10.dp)
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            IntegralHeader()
            Text(
                "积分详情 >",
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .appClickable(onClick = onRuleClick)
            )
            // maxLines = 1 stops a large total from wrapping inside the fixed 160 dp card.
            Text(
                integralNum.toString(),
                modifier = Modifier.padding(horizontal = 10.dp),
                color = AppColor.primary,
                fontSize = 36.sp,
                maxLines = 1
            )
        }
        // Aligned to the bottom of the row and left without a content description, so
        // accessibility services skip it.
        Image(
            painter = painterResource(id = R.drawable.intergral),
            null,
            modifier = Modifier
                .padding(end = 10.dp)
                .size(100.dp)
                .align(Alignment.Bottom)
        )
    }
}

/**
 * With an empty list the white body holds only the 5 dp spacer, and defaultMinSize still keeps it
 * 50 dp tall.
 */
@Composable
private fun IntegralTaskCard(tasks: List<IntegralTask>) {
    CardTitleColumn {
        Text(text = "积分任务")
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 50.dp)
            .background(Color.White, RoundedCornerShape(bottomEnd = 5.dp, bottomStart = 5.dp))
    ) {
        Spacer(modifier = Modifier.height(5.dp))
        tasks.forEach { task ->
            TaskItem(task)
        }
    }
}

/**
 * A RowScope extension so that weight(1f) is available. The two calls in InviteTaskCard therefore
 * split the row width equally.
 */
@Composable
private fun RowScope.Invite(
    title: String,
    count: Int,
    iconRes: Int
) {
    Column(
        modifier = Modifier
            .padding(10.dp)
            .weight(1f)
            .fillMaxHeight()
    ) {
        Text(text = title)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the number all the space the 48 dp icon does not use, which pushes
            // the icon to the right end.
            Text(
                text = count.toString(),
                modifier = Modifier.weight(1f),
                color = AppColor.primary,
                fontSize = 24.sp,
                maxLines = 1
            )
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}

@Composable
private fun InviteTaskCard(peopleNum: Int, integralNum: Int, onInvite: () -> Unit) {
    // The Box has no size of its own. It takes the full width from CardTitleColumn, and CenterEnd
    // overlays the button on the right of the header.
    Box(contentAlignment = Alignment.CenterEnd) {
        CardTitleColumn {
            Text("邀请有礼")
        }
        AppButton(
            text = "立即邀请",
            width = 70.dp,
            height = 25.dp,
            backgroundColor = AppColor.primary,
            contentPadding = PaddingValues(horizontal = 10.dp),
            onClick = onInvite
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(92.dp)
            .background(Color.White, RoundedCornerShape(bottomEnd = 5.dp, bottomStart = 5.dp))
    ) {
        // iconRes goes straight to painterResource, so each value must be a drawable resource id
        // in this app's package.
        Invite(title = "已邀请人数", count = peopleNum, iconRes = 2131231121)
        Invite(title = "获得积分", count = integralNum, iconRes = 2131231119)
    }
}

@Composable
private fun PKEnterCard(onPK: () -> Unit) {
    // This is the only card clipped to AppShapes.medium, and it has no body below its header.
    Box(
        modifier = Modifier.clip(AppShapes.medium),
        contentAlignment = Alignment.CenterEnd
    ) {
        CardTitleColumn {
            Text(text = "PK小游戏")
        }
        AppButton(
            text = "立即PK",
            width = 70.dp,
            height = 25.dp,
            backgroundColor = AppColor.primary,
            contentPadding = PaddingValues(horizontal = 10.dp),
            onClick = onPK
        )
    }
}

@Composable
private fun TaskItem(task: IntegralTask) {
    // The inner padding(5.dp) is applied after the outer margins, so the 50 dp minimum height
    // includes it.
    Row(
        modifier = Modifier
            .padding(start = 10.dp, end = 10.dp, bottom = 5.dp)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 50.dp)
            .padding(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 50 dp end padding keeps a gap between the text block and the 60 dp status label.
        Column(
            modifier = Modifier
                .padding(end = 50.dp)
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Text(task.name)
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The id is loaded as an ImageVector and painted at a fixed 13×11 dp.
                    Image(
                        painter = rememberVectorPainter(ImageVector.vectorResource(id = 2131231118)),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 5.dp)
                            .size(13.dp, 11.dp)
                    )
                    // Shows the reward with a plus sign; for example, integral 5 renders as "+5".
                    Text(
                        "+${task.integral}",
                        color = AppColor.primary,
                        fontSize = AppFontSize.small
                    )
                }
                // Renders progress over target; for example, progress 2 and target 3 show "2/3".
                Text(
                    "${task.progress}/${task.target}",
                    color = AppColor.primary,
                    fontSize = AppFontSize.small
                )
            }
        }
        // Only exact equality counts as done. Progress 3 of target 3 shows 已完成 in the completed
        // colour, while 2 of 3, and also 4 of 3, show 未完成 in the primary colour.
        if (task.target == task.progress) {
            StatusLabel(
                text = "已完成",
                fontSize = AppFontSize.small,
                width = 60.dp,
                height = 22.dp,
                color = AppColor.completed
            )
        } else {
            StatusLabel(
                text = "未完成",
                fontSize = AppFontSize.small,
                width = 60.dp,
                height = 22.dp,
                color = AppColor.primary
            )
        }
    }
}
