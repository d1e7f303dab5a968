package com.alvalin.vctb;

/**
 * The attribute sets of the app's own views, each in the order in which its view reads it by
 * index.
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** 0 left button visible, 1 left icon, 2 right icon, 3 right icon visible, 4 title. */
        public static final int[] AlvaLinBarLayout = R.styleable.AlvaLinBarLayout;
    }
}
