package navigation

import android.content.Context
import com.branetra.map.ContentBean
import com.branetra.media.show.ShowSingleMediaActivity

/**
 * 打开一条内容的播放页。课程、我能、我需各自的单条页（media/course、ican、ineed）还不在构建里，
 * 先都由随意秀的单条页播放。
 */
fun openContent(context: Context?, content: ContentBean) = ShowSingleMediaActivity.launch(context, content)
