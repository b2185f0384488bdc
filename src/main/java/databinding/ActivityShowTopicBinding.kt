/*
 * Inflates activity_show_topic and binds nine children in property initializers. These run in
 * declaration order while the constructor executes, so every field is set before inflate returns.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.branetra.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * View binding of activity_show_topic.
 */
class ActivityShowTopicBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each lookup reads rootView, which the constructor receives before any initializer runs.
     */
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val txTitle: TextView = rootView.findViewById(R.id.txTitle)
    val iconSearch: TextView = rootView.findViewById(R.id.iconSearch)
    val frameHot: View = rootView.findViewById(R.id.frameHot)
    val stackLayout: RecyclerView = rootView.findViewById(R.id.stackLayout)
    val iconCollection: TextView = rootView.findViewById(R.id.iconCollection)
    val iconRecord: TextView = rootView.findViewById(R.id.iconRecord)
    val refreshLayout: SmartRefreshLayout = rootView.findViewById(R.id.refreshLayout)
    val recycler: RecyclerView = rootView.findViewById(R.id.recycler)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The layout is inflated with no parent and not attached, so the caller adds getRoot() to
         * the screen.
         */
        fun inflate(inflater: LayoutInflater) = ActivityShowTopicBinding(inflater.inflate(R.layout.activity_show_topic, null, false))
    }
}
