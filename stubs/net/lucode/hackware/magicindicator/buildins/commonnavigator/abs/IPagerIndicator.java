// Stand-in for MagicIndicator net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator (not served by a registry).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** The mark under the selected title (a View), told of the pager's scrolling. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
