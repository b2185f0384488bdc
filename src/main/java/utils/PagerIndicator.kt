/*
 * Forwards each ViewPager2 page callback to the indicator unchanged, so the tab strip follows
 * swipes and selections.
 */
package utils

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

/** 让标签栏跟着 ViewPager2 翻页 */
fun ViewPager2.bind(indicator: MagicIndicator) {
    // Each bind call registers another callback, and every registered callback forwards the
    // events.
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

        override fun onPageSelected(position: Int) = indicator.onPageSelected(position)

        override fun onPageScrollStateChanged(state: Int) = indicator.onPageScrollStateChanged(state)
    })
}
