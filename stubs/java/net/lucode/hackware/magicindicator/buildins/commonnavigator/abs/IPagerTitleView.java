/*
 * Stand-in for the MagicIndicator library's tab title contract (not served on Maven Central): a
 * title view is told how far its page is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /**
     * 1 while its page is shown, 0 when another page is, in between while the pager scrolls.
     */
    void onSelectionChanged(float fraction);
}
