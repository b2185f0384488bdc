/*
 * Shows a three-column grid of interest tags. Each tag is colored by whether its id is in the view
 * model's selected set, and tapping it calls toggle on the view model. Both flows are collected as
 * state, so any change to them recomposes the grid. The two bottom buttons lead to MainActivity:
 * skip goes at once, while done goes only when save invokes the callback it is given.
 */
package interest

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import account.InterestViewModel
import com.dalvanix.tower.activity.MainActivity
import apptheme.LoginColors
import buttons.button
import theme.TowerXColor

/**
 * 选择兴趣：点标签选中/取消，"完成"保存后进入主页面，"跳过"直接进入
 */
@Composable
fun InterestScreen(viewModel: InterestViewModel) {
    // The cast throws unless the screen runs in an Activity context. That activity is needed both
    // to start MainActivity and to finish itself.
    val activity = LocalContext.current as Activity
    val interests by viewModel.interests.collectAsState()
    val selected by viewModel.selected.collectAsState()

    // Finishing after starting MainActivity takes this screen off the back stack, so Back from the
    // main page does not return here.
    val openMain = {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }

    Column(modifier = Modifier.fillMaxSize().background(TowerXColor.Background)) {
        Text(
            text = "选择你感兴趣的内容",
            modifier = Modifier.padding(start = 20.dp, top = 50.dp),
            color = Color.White,
            fontSize = 24.sp
        )
        // weight(1f) gives the grid only the height left after the title and the button row. The
        // buttons therefore stay at the bottom, and the grid scrolls instead of pushing them off
        // screen.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Interests are keyed by id, so ids must be unique within interests; Compose rejects
            // duplicate keys in a lazy grid.
            items(interests, key = { it.id }) { interest ->
                val checked = interest.id in selected
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (checked) LoginColors.button else Color(0xFF555764))
                        .clickable { viewModel.toggle(interest.id) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = interest.name, color = Color.White, fontSize = 14.sp)
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp, vertical = 40.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            button(
                text = "跳过",
                textColor = LoginColors.button,
                width = 128.dp,
                height = 30.dp,
                backgroundColor = Color.White,
                cornerRadius = 3.dp,
                onClick = openMain
            )
            // Navigation is handed to save as a callback, so nothing happens on tap until save
            // calls it. If save never calls it, the user stays on this screen.
            button(
                text = "完成",
                textColor = Color.White,
                width = 128.dp,
                height = 30.dp,
                backgroundColor = LoginColors.button,
                cornerRadius = 3.dp,
                onClick = { viewModel.save(openMain) }
            )
        }
    }
}
