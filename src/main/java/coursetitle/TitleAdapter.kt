/*
 * MagicIndicator navigator adapter that draws one title per string, gray normally and black when
 * selected, and reports taps by index; it supplies no indicator.
 */
package coursetitle

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** 标签栏的文字标题，点第 i 个回调 onClick(i) */
class TitleAdapter(private val titles: Array<String>, private val onClick: (Int) -> Unit) : CommonNavigatorAdapter() {
    /**
     * The count comes from the array, so every index passed to getTitleView is within titles.
     */
    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView = SimplePagerTitleView(context).apply {
        text = titles[index]
        setNormalColor(Color.GRAY)
        setSelectedColor(Color.BLACK)
        // The click only reports the index; changing the page is left to onClick.
        setOnClickListener { onClick(index) }
    }

    override fun getIndicator(context: Context): IPagerIndicator? = null
}
