// Stand-in for MagicIndicator net.lucode.hackware.magicindicator.abs.IPagerNavigator (not served by a registry).
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows; it is told the pager's scrolling. */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
