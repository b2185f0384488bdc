/*
 * Inflates fragment_user_info and binds its views. These are a header with avatar, name, id,
 * intro, fans, like and follow views, three interest texts, a TabLayout and a ViewPager2. Building
 * the binding also inflates the user_info menu into the toolbar, so the menu items exist as soon
 * as inflate returns.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.branetra.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/**
 * View binding of fragment_user_info; the toolbar carries the user_info menu (user_message, user_more).
 */
class FragmentUserInfoBinding private constructor(private val rootView: View) : ViewBinding {
    val appBar: AppBarLayout = rootView.findViewById(R.id.appBar)
    val headerLayout: LinearLayout = rootView.findViewById(R.id.headerLayout)
    /**
     * inflateMenu runs once per binding, during construction. Calling inflateMenu again on this
     * toolbar would add the items a second time.
     */
    val toolbar: Toolbar = rootView.findViewById<Toolbar>(R.id.toolbar).apply { inflateMenu(R.menu.user_info) }
    val avatarImage: ImageView = rootView.findViewById(R.id.avatarImage)
    val nameText: TextView = rootView.findViewById(R.id.nameText)
    val idText: TextView = rootView.findViewById(R.id.idText)
    val introText: TextView = rootView.findViewById(R.id.introText)
    val fansText: TextView = rootView.findViewById(R.id.fansText)
    val likeText: TextView = rootView.findViewById(R.id.likeText)
    val followButton: ImageView = rootView.findViewById(R.id.followButton)
    val interestsLayout: LinearLayout = rootView.findViewById(R.id.interestsLayout)
    val interest1Text: TextView = rootView.findViewById(R.id.interest1Text)
    val interest2Text: TextView = rootView.findViewById(R.id.interest2Text)
    val interest3Text: TextView = rootView.findViewById(R.id.interest3Text)
    val tabLayout: TabLayout = rootView.findViewById(R.id.tabLayout)
    val viewPager: ViewPager2 = rootView.findViewById(R.id.viewPager)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * container supplies the parent for layout params while attachToRoot stays false. The view
         * is added only when attach is true and container is non-null, so attach with a null
         * container leaves it detached.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean) =
            FragmentUserInfoBinding(inflater.inflate(R.layout.fragment_user_info, container, false).also { if (attach) container?.addView(it) })
    }
}
