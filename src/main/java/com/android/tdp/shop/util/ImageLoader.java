/*
 * Thin wrapper over Glide: the request is tied to the given context, and the placeholder resource
 * shows while the download is pending.
 */
package com.android.tdp.shop.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a network image into a view with Glide, showing the placeholder until it arrives.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, int placeholderRes, ImageView view) {
        Glide.with(context).load(url).placeholder(placeholderRes).into(view);
    }
}
