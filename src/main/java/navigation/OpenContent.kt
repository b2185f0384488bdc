/*
 * Sends a ContentBean to the single-item activity for its type. Type 0 and any unknown type both
 * open ShowSingleMediaActivity, and the possibly null context is passed through as is.
 */
package navigation

import android.content.Context
import com.branetra.map.ContentBean
import com.branetra.media.course.CourseSingleMediaActivity
import com.branetra.media.ican.ICanSingleMediaActivity
import com.branetra.media.ineed.INeedSingleMediaActivity
import com.branetra.media.show.ShowSingleMediaActivity

/** 按内容类型（Kotlin 端从 0 数起：0 随意秀、1 小课、2 我能、3 我需）打开它的单条播放页 */
fun openContent(context: Context?, content: ContentBean) = when (content.type) {
    1 -> CourseSingleMediaActivity.start(context, content)
    2 -> ICanSingleMediaActivity.startContent(context, content)
    3 -> INeedSingleMediaActivity.start(context, content)
    else -> ShowSingleMediaActivity.launch(context, content)
}
