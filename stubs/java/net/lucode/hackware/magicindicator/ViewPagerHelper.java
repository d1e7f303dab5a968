/*
 * Stand-in for the MagicIndicator library's pager binding (not served on Maven Central): the
 * pager's scroll position goes to the indicator, so titles and line follow swipes and
 * setCurrentItem.
 */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageScrolled(position, 0f);
            }
        });
    }
}
