// Stand-in for universal-image-loader's SimpleImageLoadingListener under the app's name c: a(...) gets the loaded bitmap.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class c extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    public abstract void a(String imageUri, View view, Bitmap loadedImage);
}
