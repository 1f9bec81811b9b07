package com.android.tdp.shop.util;

import android.content.Context;

import com.android.tdp.shop.headview.CircleAvatarTransformation;

/**
 * Glide transformation that crops the image to a circle (the avatar one under another name).
 */
public class CircleTransform extends CircleAvatarTransformation {

    public CircleTransform(Context context) {
        super(context);
    }
}
