/*
 * Inflates activity_subscription and binds a toolbar and one RecyclerView, both looked up in
 * property initializers during construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.branetra.R

/**
 * View binding of activity_subscription.
 */
class ActivitySubscriptionBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The root is returned detached, and callers attach getRoot() themselves.
         */
        fun inflate(inflater: LayoutInflater) = ActivitySubscriptionBinding(inflater.inflate(R.layout.activity_subscription, null, false))
    }
}
