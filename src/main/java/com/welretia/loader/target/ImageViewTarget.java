/*
 * Shows a bitmap in a weakly held ImageView; the superclass checks for the UI thread and a live
 * view before drawBitmap runs.
 */
package com.welretia.loader.target;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ImageViewTarget extends ViewBitmapTarget {

	public ImageViewTarget(ImageView imageView) {
		super(imageView);
	}

	@Override
	protected void drawBitmap(Bitmap image, View view) {
		ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(image);
	}
}
