/*
 * ViewPager2 adapter whose page count is the size of the given fragment list and whose page at
 * each position is the list element there.
 */
package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** 小课首页的页面：按位置放给定的 Fragment */
class CoursePagerAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) : FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
