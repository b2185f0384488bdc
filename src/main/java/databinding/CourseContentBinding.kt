/*
 * Inflates course_content and binds seventeen views in property initializers. They include a cover
 * image, a price row with cart and evaluate texts, and a title with collapsing toolbar and app
 * bar. The rest are details text, a head image, username, like and collect texts, a TabLayout over
 * a ViewPager2, an empty view and a toolbar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout

/**
 * View binding of course_content.
 */
class CourseContentBinding private constructor(private val rootView: View) : ViewBinding {
    val imageCover: ImageView = rootView.findViewById(R.id.imageCover)
    val linearPrice: LinearLayout = rootView.findViewById(R.id.linearPrice)
    val tvPrice: TextView = rootView.findViewById(R.id.tvPrice)
    val tvAddCart: TextView = rootView.findViewById(R.id.tvAddCart)
    val tvEvaluate: TextView = rootView.findViewById(R.id.tvEvaluate)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val collapsingToolbar: CollapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolbar)
    val tvDetails: TextView = rootView.findViewById(R.id.tvDetails)
    val imageCourseHead: ImageView = rootView.findViewById(R.id.imageCourseHead)
    val tvUsername: TextView = rootView.findViewById(R.id.tvUsername)
    val tvLike: TextView = rootView.findViewById(R.id.tvLike)
    val tvCollect: TextView = rootView.findViewById(R.id.tvCollect)
    /**
     * Only the views are found here, so linking tabLayout to viewPager is left to the caller.
     */
    val viewPager: ViewPager2 = rootView.findViewById(R.id.viewPager)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    /**
     * emptyView is typed as a plain View, so any view type may sit under that id.
     */
    val emptyView: View = rootView.findViewById(R.id.emptyView)
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val appBarLayout: AppBarLayout = rootView.findViewById(R.id.appBarLayout)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The root is inflated without a parent and returned detached.
         */
        fun inflate(inflater: LayoutInflater) = CourseContentBinding(inflater.inflate(R.layout.course_content, null, false))
    }
}
