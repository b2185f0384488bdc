/*
 * Binding for activity_course_topic that resolves each view in a property initializer when the
 * binding is constructed from the inflated root. Each lookup is assigned to a non-null typed
 * property, so a missing id or a wrong view type fails while inflate runs instead of on first use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.branetra.R
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * View binding of activity_course_topic.
 */
class ActivityCourseTopicBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val tvTopicName: TextView = rootView.findViewById(R.id.tvTopicName)
    val imageSearch: ImageView = rootView.findViewById(R.id.imageSearch)
    val tvAll: TextView = rootView.findViewById(R.id.tvAll)
    val tvChange: TextView = rootView.findViewById(R.id.tvChange)
    /**
     * Two separate lists: topicList here and musterList below.
     */
    val topicList: RecyclerView = rootView.findViewById(R.id.topicList)
    /** As the library's RefreshLayout: the stand-in's SwipeRefreshLayout listener would make a bare lambda ambiguous. */
    val refreshLayout: RefreshLayout = rootView.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
    val musterList: RecyclerView = rootView.findViewById(R.id.musterList)
    val btnRelease: TextView = rootView.findViewById(R.id.btnRelease)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with a null parent and attachToRoot false, so the caller attaches the root
         * itself.
         */
        fun inflate(inflater: LayoutInflater) = ActivityCourseTopicBinding(inflater.inflate(R.layout.activity_course_topic, null, false))
    }
}
