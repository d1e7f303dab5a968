/*
 * Stand-in for the MagicIndicator library's common navigator (not served on Maven Central): a row
 * of the adapter's title views with its indicator laid over them. In adjust mode the titles share
 * the width equally; otherwise each takes its own width and the row scrolls sideways. The row is
 * built when the navigator is attached to a window.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

    private final List<View> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int position;
    private float positionOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting an adapter here only stores it; the row is built on attach, and unlike the
        // library a later adapter change never rebuilds it.
        this.adapter = adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int width = adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            row.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titles.add(title);
        }
        FrameLayout strip = new FrameLayout(getContext());
        strip.addView(row, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            strip.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        update();
    }

    /**
     * Unlike the library, which scrolls the row in non-adjust mode to keep the selected title in
     * view, this stub never scrolls the row.
     */
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        update();
    }

    private void update() {
        for (int i = 0; i < titles.size(); i++) {
            float fraction = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            ((IPagerTitleView) titles.get(i)).onSelectionChanged(fraction);
        }
        if (indicator != null) {
            indicator.onPositionChanged(titles, position, positionOffset);
        }
    }
}
