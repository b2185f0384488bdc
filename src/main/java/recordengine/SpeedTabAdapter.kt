/*
 * Supplies the five speed titles to a MagicIndicator CommonNavigator, and each title view reports
 * its index through onSelect. There is no indicator, so the selection shows only through the title
 * colours.
 */
package recordengine

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/** The recording speeds, slowest to fastest (index = RecordEngine speed level); a tap calls onSelect */
class SpeedTabAdapter(private val onSelect: (Int) -> Unit) : CommonNavigatorAdapter() {

    companion object {
        val TITLES = listOf("极慢", "慢", "标准", "快", "极快")
    }

    override fun getCount() = TITLES.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
        object : ColorTransitionPagerTitleView(context) {
            init {
                // index is the position in TITLES, so 标准 is 2, the same as RecordEngine's default
                // speedLevel.
                text = TITLES[index]
                mNormalColor = Color.WHITE
                mSelectedColor = Color.BLACK
                // Starts in the normal colour; the navigator's selection callbacks move it toward
                // mSelectedColor.
                setTextColor(mNormalColor)
                // The click goes straight to onSelect; the adapter does not change the navigator's
                // selection itself.
                setOnClickListener { onSelect(index) }
            }
        }

    override fun getIndicator(context: Context): IPagerIndicator? = null
}
