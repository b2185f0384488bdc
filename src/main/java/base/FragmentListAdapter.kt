/*
 * Pages a fixed fragment list in a classic ViewPager. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * pages that are not shown are held at STARTED.
 */
package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 固定一组页面的 ViewPager 适配器，只有当前页是 RESUMED
 */
class FragmentListAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
