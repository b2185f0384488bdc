/*
 * Inflates i_can and binds eleven views in property initializers. They are a toolbar with title,
 * publish button, search button and city text, a banner with a text indicator, a RecyclerView with
 * an ICanIndicator, and a TabLayout over a ViewPager2.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import banner.BannerView
import com.branetra.R
import com.branetra.widget.ICanIndicator
import com.google.android.material.tabs.TabLayout

/**
 * View binding of i_can.
 */
class ICanBinding private constructor(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val title: TextView = rootView.findViewById(R.id.title)
    val publishButton: TextView = rootView.findViewById(R.id.publishButton)
    /**
     * searchButton is a plain View, so callers can set click listeners on it without casting.
     */
    val searchButton: View = rootView.findViewById(R.id.searchButton)
    val cityText: TextView = rootView.findViewById(R.id.cityText)
    val banner: BannerView = rootView.findViewById(R.id.banner)
    val bannerIndicator: TextView = rootView.findViewById(R.id.bannerIndicator)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val scrollIndicator: ICanIndicator = rootView.findViewById(R.id.scrollIndicator)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    val viewPager: ViewPager2 = rootView.findViewById(R.id.viewPager)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with a null parent, the root's layout_ attributes from the XML are not applied
         * against any container.
         */
        fun inflate(inflater: LayoutInflater) = ICanBinding(inflater.inflate(R.layout.i_can, null, false))
    }
}
