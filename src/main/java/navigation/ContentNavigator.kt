/*
 * Opens one content item from its JSON text. It picks the image or video activity and passes the
 * text on unchanged, along with type 6.
 */
package navigation

import android.content.Context
import android.content.Intent
import com.dalvanix.tower.activity.ImageActivity
import com.dalvanix.tower.activity.VideoActivity
import org.json.JSONObject

/**
 * 打开一条内容，与 Java 端搜索“我的”内容时相同：bean 为 /content/{id} 应答的 data（JSON 文本），
 * 图片内容（fileType 2）进 ImageActivity，其余进 VideoActivity；type 6 为搜索（没有关键词，只有这一条）
 */
object ContentNavigator {
    fun open(context: Context, bean: String) {
        // optString also turns a numeric 2 into "2". A missing fileType gives the video screen,
        // and text that is not a JSON object throws.
        val intent = if (JSONObject(bean).optString("fileType") == "2") {
            Intent(context, ImageActivity::class.java).putExtra("image_info", bean)
        } else {
            Intent(context, VideoActivity::class.java).putExtra("video_info", bean)
        }
        context.startActivity(intent.putExtra("type", 6))
    }
}
