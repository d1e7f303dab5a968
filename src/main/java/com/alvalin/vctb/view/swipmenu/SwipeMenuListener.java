package com.alvalin.vctb.view.swipmenu;

/**
 * Told when a swipe menu row is swiped.
 */
public interface SwipeMenuListener {

    void onSwipe();
}
