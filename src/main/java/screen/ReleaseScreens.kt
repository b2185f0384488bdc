/*
 * A publishing form for seven release kinds; each entry composable passes a type code and title to
 * one shared form. The code decides which inputs appear: 1 and even codes take a single video, odd
 * codes from 3 take images, codes 4 and up add a price, and 1 adds a collection picker. Topic,
 * collection, @-user and place pickers are separate activities whose results are copied into
 * ReleaseViewModel. Publishing starts from the action bar, and the form closes when published
 * turns true.
 */
package screen

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.amap.api.services.core.PoiItem
import com.branetra.main.home.TopicBean
import com.branetra.map.Muster
import com.branetra.map.Place
import com.branetra.release.atuser.AtUserActivity
import com.dalvanix.tower.activity.CompilationsReleaseActivity
import com.dalvanix.tower.activity.TopicActivity
import theme.AppColors
import theme.appShapes
import theme.fontSizes
import viewmodel.ReleaseViewModel
import widget.ButtonLabel
import widget.CustomActionBar
import widget.click

/** 随意秀：视频 */
@Composable
fun ShowReleaseVideoScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 2, "发布随意秀")

/** 随意秀：图片 */
@Composable
fun ShowReleaseImageScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 3, "发布随意秀")

/** 小课：视频，发到一个合集里 */
@Composable
fun CourseReleaseVideoScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 1, "发布小课")

/** 我能：图片，带价格 */
@Composable
fun ICanReleaseImageScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 5, "发布我能")

/** 我能：视频，带价格 */
@Composable
fun ICanReleaseVideoScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 4, "发布我能")

/** 我要：图片，带价格 */
@Composable
fun INeedReleaseImageScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 7, "发布我要")

/** 我要：视频，带价格 */
@Composable
fun INeedReleaseVideoScreen(viewModel: ReleaseViewModel) = ReleaseForm(viewModel, 6, "发布我要")

/**
 * The form every kind shares: media, text, topic, @-users, place; the collection for a course, the
 * price for I can / I need. 发布 publishes; the screen closes once the release is on the server.
 */
@Composable
private fun ReleaseForm(viewModel: ReleaseViewModel, releaseType: Int, title: String) {
    val activity = LocalContext.current as Activity
    // For example, 2, 4 and 6 are even and 1 is listed, so they show a video; 3, 5 and 7 show
    // images.
    val video = releaseType % 2 == 0 || releaseType == 1
    // Java TopicActivity answers result code 18 with topic_id and topic
    val topicLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it.data
        if (it.resultCode == 18 && data != null) {
            // A missing or non-numeric topic_id becomes 0.
            viewModel.setTopicBean(TopicBean(id = data.getStringExtra("topic_id")?.toLongOrNull() ?: 0L,
                name = data.getStringExtra("topic").orEmpty()))
        }
    }
    // Java CompilationsReleaseActivity (my collections of a type) answers result code 22 with muster_id and muster_name
    val musterLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only result code 22 with a numeric id sets the collection; the name falls back to empty.
        val id = it.data?.getStringExtra("muster_id")?.toLongOrNull()
        if (it.resultCode == 22 && id != null) viewModel.setMuster(Muster(id, it.data?.getStringExtra("muster_name").orEmpty()))
    }
    val atLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Passes the returned at_user_list string on as it is, and only when the result is
        // RESULT_OK.
        it.data?.getStringExtra("at_user_list")?.takeIf { _ -> it.resultCode == Activity.RESULT_OK }
            ?.let { json -> viewModel.setAtUsers(json) }
    }
    val placeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Takes latitude, longitude and title from the returned point of interest, only when the
        // result is RESULT_OK.
        it.data?.getParcelableExtra<PoiItem>("location")?.takeIf { _ -> it.resultCode == Activity.RESULT_OK }?.let { poi ->
            viewModel.place = Place(poi.latLonPoint.latitude, poi.latLonPoint.longitude, poi.title)
        }
    }
    // Keyed on published, so it reruns when that value changes and closes the screen once it is
    // true.
    LaunchedEffect(viewModel.published) {
        if (viewModel.published) activity.finish()
    }
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        CustomActionBar(title = title, onClick = { activity.finish() }, trailing = {
            ButtonLabel(text = if (viewModel.publishing) "发布中" else "发布", width = 60.dp,
                contentPadding = PaddingValues(horizontal = 10.dp)) {
                viewModel.publish(releaseType)
            }
        })
        LazyRow(modifier = Modifier.padding(12.dp)) {
            // A video release previews only the first component of video; image releases preview
            // each item's availablePath.
            val models: List<String> = if (video) listOfNotNull(viewModel.video?.first)
            else viewModel.mediaItems.map { it.availablePath }
            items(models) { model ->
                AsyncImage(
                    model = model, contentDescription = null, contentScale = ContentScale.Crop,
                    modifier = Modifier.padding(end = 6.dp).size(90.dp).clip(appShapes.medium).background(AppColors.background)
                )
            }
        }
        TextField(
            value = viewModel.details, onValueChange = { viewModel.details = it },
            placeholder = { Text("说点什么吧...", color = AppColors.hint) },
            modifier = Modifier.fillMaxWidth().height(120.dp)
        )
        if (releaseType >= 4) {
            TextField(
                value = viewModel.price, onValueChange = { viewModel.price = it },
                placeholder = { Text("价格（塔币）", color = AppColors.hint) },
                modifier = Modifier.fillMaxWidth()
            )
        }
        // Only course releases pick a collection, asking the picker for collections of type 2.
        if (releaseType == 1) {
            FormRow(viewModel.chosenMuster?.let { "合集：${it.title}" } ?: "未选择合集") {
                musterLauncher.launch(Intent(activity, CompilationsReleaseActivity::class.java).putExtra("type", 2))
            }
        }
        FormRow(viewModel.topic?.let { "#${it.name}" } ?: "#添加话题") {
            // The topic picker gets type 2 for courses and 1 for all other kinds.
            topicLauncher.launch(Intent(activity, TopicActivity::class.java).putExtra("type", if (releaseType == 1) 2 else 1))
        }
        // Chosen users show as @nickname, separated by spaces.
        FormRow(if (viewModel.atUsers.isEmpty()) "@提醒谁看" else viewModel.atUsers.joinToString(" ") { "@" + it.nickname }) {
            atLauncher.launch(Intent(activity, AtUserActivity::class.java))
        }
        // Starts the location activity by class name; its location extra is read by placeLauncher
        // above.
        FormRow(viewModel.place?.name ?: "添加位置") {
            // the place picker of the location screens
            placeLauncher.launch(Intent().setClassName(activity, "com.branetra.location.LocationActivity"))
        }
    }
}

@Composable
private fun FormRow(text: String, onClick: () -> Unit) {
    // Each row is a 48dp tap target, followed by a 1dp divider in the background colour.
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp).click(onClick).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text, fontSize = fontSizes.medium, color = AppColors.commonTextColor)
    }
    Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(AppColors.background))
}
