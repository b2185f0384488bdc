/*
 * Stores the selected index and pushes it to the MagicIndicator as a page selection.
 */
package indicator

import net.lucode.hackware.magicindicator.MagicIndicator

/** Moves a MagicIndicator that no ViewPager drives */
class MagicIndicatorHelper(private val indicator: MagicIndicator) {
    var currentIndex = 0
        private set

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        indicator.onPageSelected(index)
        // An offset of 0 places the indicator exactly on the index, with no partial scroll.
        indicator.onPageScrolled(index, 0f, 0)
    }
}
