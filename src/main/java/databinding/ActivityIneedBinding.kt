/*
 * Inflates activity_ineed and binds eleven children by id. They are a toolbar with title, publish
 * and city texts, a search bar, a banner with its text indicator, a channel RecyclerView with a
 * ScrollIndicator, and a TabLayout over a ViewPager2.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R
import com.google.android.material.tabs.TabLayout
import banner.BannerView
import channeladapter.ScrollIndicator

/**
 * View binding of activity_ineed.
 */
class ActivityIneedBinding private constructor(
    private val rootView: View,
    val toolbar: Toolbar,
    val tvTitle: TextView,
    val tvPublish: TextView,
    val tvCity: TextView,
    val searchBar: View,
    val banner: BannerView,
    val bannerIndicator: TextView,
    val rvChannel: RecyclerView,
    val scrollIndicator: ScrollIndicator,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityIneedBinding {
            val root = inflater.inflate(R.layout.activity_ineed, null, false)
            // The arguments are positional, so each id must stay aligned with the constructor
            // parameter of the same name. tvTitle, tvPublish and tvCity are all TextViews, so
            // swapping two of them here would still compile but bind the wrong views.
            return ActivityIneedBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.tvTitle),
                root.findViewById(R.id.tvPublish), root.findViewById(R.id.tvCity), root.findViewById(R.id.searchBar),
                root.findViewById(R.id.banner), root.findViewById(R.id.bannerIndicator), root.findViewById(R.id.rvChannel),
                root.findViewById(R.id.scrollIndicator), root.findViewById(R.id.tabLayout), root.findViewById(R.id.viewPager))
        }
    }
}
