/*
 * Draws the daily sign-in page from two SignInViewModel flows. With no data and no failure it
 * shows only the title bar, which is the loading state. With no data and a failure it shows a
 * retry button. Once data arrives it shows the points, the streak, one circle per entry in
 * integralNums and the sign-in button. The number of highlighted circles comes from the streak
 * length wrapped around the length of that list.
 */
package signin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import android.app.Activity
import theme.ATheme
import theme.AppTextSizes
import widget.CommonButton
import widget.TitleBar

/**
 * 每日签到：我的积分、连续签到天数、七天的积分（已签的天高亮）、签到按钮和规则
 */
@Composable
fun SignInContent(viewModel: SignInViewModel = viewModel()) {
    // The safe cast means back does nothing when the context is not an Activity.
    val activity = LocalContext.current as? Activity
    val sign by viewModel.sign.collectAsState()
    val failed by viewModel.failed.collectAsState()
    Column(modifier = Modifier.fillMaxSize().background(ATheme.backgroundColor)) {
        TitleBar(title = "每日签到", onBack = { activity?.finish() })
        // A local val lets the null check smart-cast, so the code below can use bean as non-null.
        val bean = sign
        if (bean == null) {
            if (failed) {
                Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("加载失败")
                    CommonButton(text = "重试", width = 120.dp, height = 36.dp, padding = androidx.compose.foundation.layout.PaddingValues(top = 12.dp)) { viewModel.load() }
                }
            }
            return@Column
        }
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("我的积分：${bean.userIntegralNum}", fontSize = AppTextSizes.title)
            Text("已连续签到${bean.userSignDay}天", modifier = Modifier.padding(top = 8.dp))
            Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                // 连续签到的天数落在七天一轮里，已签的天高亮
                val signedInRound = if (bean.userSignDay == 0) 0 else (bean.userSignDay - 1) % bean.integralNums.size.coerceAtLeast(1) + 1
                bean.integralNums.forEachIndexed { index, num ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Column(
                            Modifier.size(36.dp).background(if (index < signedInRound) ATheme.primaryColor else Color.White, CircleShape),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) { Text("+$num", fontSize = AppTextSizes.small) }
                        Text("第${index + 1}天", fontSize = AppTextSizes.caption)
                    }
                }
            }
            // userIsSign == 1 means today is already signed. That shows a grey button whose click
            // does nothing; any other value shows the sign-in button.
            if (bean.userIsSign == 1) {
                CommonButton(text = "今日已签到", width = 200.dp, height = 40.dp, backgroundColor = Color.LightGray) {}
            } else {
                CommonButton(text = "立即签到", width = 200.dp, height = 40.dp) { viewModel.signIn() }
            }
            Text(bean.ruleText, modifier = Modifier.padding(top = 16.dp), fontSize = AppTextSizes.small)
        }
    }
}
