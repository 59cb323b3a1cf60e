package com.melrilor;

import com.android.smbrowser52.R;

/**
 * The attribute sets of the app's own views, declared in res/values/attrs.xml. Each view reads
 * its values by the index of the attribute in its set (aapt orders a set by attribute id, which
 * follows the order of declaration there).
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** 0 titleText (string). */
        public static final int[] AppCenterTitle = R.styleable.AppCenterTitle;

        /** 0 childSize (dimension), 1 fromDegrees (float), 2 toDegrees (float). */
        public static final int[] CustomArcLayout = R.styleable.CustomArcLayout;

        /** 0 highProgressColor, 1 lowProgressColor (colors), 2 progressTextSize (dimension). */
        public static final int[] CustomProgressBar = R.styleable.CustomProgressBar;

        /** 0 isHHView (boolean). */
        public static final int[] CustomWebView = R.styleable.CustomWebView;

        /** 0 unitText to 13 direction, in the order of res/values/attrs.xml. */
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    }
}
