package com.welretia.loader.target;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Wraps a View weakly so that a bitmap can be set into it on the UI thread.
 */
public abstract class ViewBitmapTarget implements BitmapTarget {
	protected Reference<View> view;
	protected boolean persistent;

	/** @param view must not be null */
	public ViewBitmapTarget(View view) {
		this(view, true);
	}

	/** @param view must not be null */
	public ViewBitmapTarget(View view, boolean persistent) {
		if (view == null)
			throw new IllegalArgumentException("view must not be null");
		// Held weakly so that a pending load does not keep a destroyed view alive.
		this.view = new WeakReference<View>(view);
		this.persistent = persistent;
	}

	protected abstract void drawBitmap(Bitmap image, View view);

	@Override
	public boolean setBitmap(Bitmap image) {
		// Views may only be touched from the main thread; from any other thread the bitmap is
		// dropped and false is returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			View view = this.view.get();
			if (view != null) {
				drawBitmap(image, view);
				return true;
			}
		} else {
			Log.w("", "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
		}
		// Also reached on the main thread once the view has been garbage collected.
		return false;
	}
}
