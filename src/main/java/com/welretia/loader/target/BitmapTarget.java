/*
 * Receiver of a loaded bitmap; setBitmap reports whether it was accepted.
 */
package com.welretia.loader.target;

import android.graphics.Bitmap;

public interface BitmapTarget {
  public boolean setBitmap(Bitmap image);
}
