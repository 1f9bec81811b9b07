/*
 * Hands touches and the image matrix of this ImageView to a PhotoViewAttacher. Whenever the
 * drawable or the view size changes, update() is called so the image is fitted again.
 */
package com.android.tdp.shop.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with pinch and double-tap zoom through a PhotoViewAttacher. A new drawable or a new
 * size fits the image again.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // super 构造函数设置 src 时 attacher 还未创建
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // update() skips while the width or height is 0, so a drawable set before layout is first
        // fitted here.
        attacher.update();
    }
}
