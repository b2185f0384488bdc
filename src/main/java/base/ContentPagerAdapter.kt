/*
 * Pages a fixed list of fragments in a ViewPager2. The count is the list size, and each position
 * returns the fragment at that index.
 */
package base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** 固定一组页面的 ViewPager2 适配器 */
class ContentPagerAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) : FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
