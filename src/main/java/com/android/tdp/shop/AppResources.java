package com.android.tdp.shop;

/**
 * Attribute arrays read by the custom views. They are the ones aapt generates from
 * res/values/attrs.xml, where the attrs are declared in the index order the views read.
 */
public final class AppResources {

    public static final class Styleable {
        public static final int[] UnderLineLinearLayout = R.styleable.UnderLineLinearLayout;
    }
}
