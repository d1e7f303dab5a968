/*
 * Stand-in for the MagicIndicator library's navigator adapter (not served on Maven Central): gives
 * the number of tabs, a title view per tab and the indicator. Title views are Views implementing
 * IPagerTitleView, the indicator a View implementing IPagerIndicator (or null for none).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
