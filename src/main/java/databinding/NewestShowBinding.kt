/*
 * Inflates newest_show and binds a toolbar, the iconOperationGuide and cardGuide views, a topic
 * RecyclerView, a SmartRefreshLayout named refresh and a show RecyclerView. All six are found
 * during construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.branetra.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * View binding of newest_show.
 */
class NewestShowBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val iconOperationGuide: View = rootView.findViewById(R.id.iconOperationGuide)
    val cardGuide: View = rootView.findViewById(R.id.cardGuide)
    val topic: RecyclerView = rootView.findViewById(R.id.topic)
    val refresh: SmartRefreshLayout = rootView.findViewById(R.id.refresh)
    val show: RecyclerView = rootView.findViewById(R.id.show)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The root is returned detached, and callers attach getRoot() themselves.
         */
        fun inflate(inflater: LayoutInflater) = NewestShowBinding(inflater.inflate(R.layout.newest_show, null, false))
    }
}
