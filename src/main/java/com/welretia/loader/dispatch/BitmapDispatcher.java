/*
 * Delivers a loaded bitmap by passing it straight to the target's setBitmap, on whatever thread
 * deliver is called from.
 */
package com.welretia.loader.dispatch;

import android.graphics.Bitmap;

import com.welretia.loader.process.ImageProcessor;
import com.welretia.loader.target.BitmapTarget;

/**
 * 加载图片结果分发器
 */
public final class BitmapDispatcher {
  public void deliver(Bitmap bitmap, BitmapTarget bitmapTarget, ImageProcessor result) {
    bitmapTarget.setBitmap(bitmap);
  }
}
