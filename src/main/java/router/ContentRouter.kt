/*
 * Delegates opening a content item to navigation.openContent with the same context and content.
 */
package router

import android.content.Context
import com.branetra.map.ContentBean

/** 同 navigation.openContent */
object ContentRouter {
    fun open(context: Context?, content: ContentBean) = navigation.openContent(context, content)
}
