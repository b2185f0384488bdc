/*
 * Loads one channel's name and its lessons, and shows them on a Compose screen. ChannelModel keeps
 * the name and the lesson list in two StateFlows. load fills them from two separate requests: the
 * full classification list, searched for the entry whose id equals channelId, and the lessons of
 * channelId. ChannelScreen collects both flows, starts load once for each model, and draws a top
 * bar titled with the name above a scrolling list of lessons.
 */
package channeldetail

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.branetra.course.content.CourseContentActivity
import com.branetra.map.Muster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.ApiClient
import network.classifications
import network.courseRequest
import network.courses
import network.listOfJson
import theme.AppColors
import widget.TopBar

/** 一个小课频道：频道名与其中的小课 */
class ChannelModel(val channelId: Long) {
    /**
     * The name starts empty, so the top bar has a title before the classifications arrive. It
     * stays empty if no classification has an id equal to channelId.
     */
    private val _name = MutableStateFlow("")
    val name: StateFlow<String> = _name
    /**
     * Null means the lessons have not loaded yet and an empty list means there are none, so the
     * screen can tell the two cases apart.
     */
    private val _courses = MutableStateFlow<List<Muster>?>(null)
    val courses: StateFlow<List<Muster>?> = _courses

    /**
     * The two requests are independent and either may finish first. Each one writes only its own
     * flow.
     */
    fun load(scope: CoroutineScope) {
        scope.courseRequest({ ApiClient.service.classifications() }) { result ->
            _name.value = result.data.orEmpty().firstOrNull { it.id == channelId }?.name.orEmpty()
        }
        scope.courseRequest({ ApiClient.service.courses(channelId) }) { result ->
            _courses.value = listOfJson(result.data?.get("musters"), Muster::class.java)
        }
    }
}

@Composable
fun ChannelScreen(model: ChannelModel) {
    // The cast assumes the screen is hosted directly by an Activity, which it needs both to finish
    // and to open a lesson.
    val activity = LocalContext.current as Activity
    val scope = rememberCoroutineScope()
    val name by model.name.collectAsState()
    val courses by model.courses.collectAsState()
    // The effect is keyed on model, so recomposition does not reload. The requests run in the
    // composition's scope, so they end when the screen leaves the composition.
    LaunchedEffect(model) { model.load(scope) }
    Column(Modifier.fillMaxSize().background(AppColors.background)) {
        TopBar(title = name) { activity.finish() }
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // The empty hint appears only after a load has returned an empty list. While the list
            // is still null, nothing is shown.
            if (courses?.isEmpty() == true) Text("暂无小课", color = AppColors.hint, modifier = Modifier.padding(40.dp))
            // A null or zero price is labelled free. For example, price 3.0 gives the title plus "
            // 3.0" and the currency suffix.
            courses.orEmpty().forEach { m ->
                Text(
                    text = m.title + if ((m.price ?: 0.0) > 0.0) "  ${m.price}塔币" else "  免费",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 1.dp)
                        .background(Color.White)
                        .clickable { CourseContentActivity.start(activity, m.id) }
                        .padding(16.dp)
                )
            }
        }
    }
}
