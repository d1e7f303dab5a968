/*
 * Stand-in for the MagicIndicator library's indicator contract (not served on Maven Central): an
 * indicator view laid over the titles is told the pager position.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /**
     * titles are the title views in page order; the pager shows position, moved positionOffset
     * (0-1) towards position + 1.
     */
    void onPositionChanged(List<View> titles, int position, float positionOffset);
}
