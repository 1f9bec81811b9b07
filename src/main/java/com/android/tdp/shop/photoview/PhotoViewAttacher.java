/*
 * Switches the view to the MATRIX scale type, takes its touch events and feeds every event to both
 * a scale detector and a gesture detector. The image is drawn with baseMatrix (the fit and
 * centring, rebuilt by update) followed by suppMatrix (the user's zoom and pan). Every gesture
 * changes suppMatrix and then calls applyMatrix, which pulls the image back into bounds and hands
 * the combined matrix to the view. getScale reads suppMatrix only, so 1x means the fitted size.
 */
package com.android.tdp.shop.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom helper for an ImageView, drawn through its image matrix: the image is fitted and centred,
 * then pinch zooms (1x to 3x), a drag pans a zoomed image, a double tap switches between 1x and 2x,
 * and a single tap is reported as a tap on or outside the photo.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Upper zoom limit relative to the fitted size; the lower limit of 1x is applied in onScale.
     */
    private static final float MAX_SCALE = 3f;

    private ImageView imageView;
    private Matrix baseMatrix = new Matrix();
    private Matrix suppMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    private float[] values = new float[9];
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap's position inside the photo, as fractions (0..1) of its width and
         * height.
         */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    public PhotoViewAttacher(ImageView view) {
        this.imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new total scale. At 2.5x with a factor of 1.5, 3.75 becomes 3, so the
                // matrix is scaled by 3 / 2.5 = 1.2 around the pinch focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pinch also produces scroll events, and these are ignored so the pinch does not
                // pan as well. The distances are the previous position minus the current one,
                // hence the sign flip.
                if (!scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At or below 1x the target is 2x, above it 1x. For example, at 1.5x the factor is
                // 1 / 1.5, which returns to the fitted size.
                float factor = (getScale() > 1f ? 1f : 2f) / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // Fractions of the displayed rect: with left 100 and width 400, a tap at x
                        // 300 gives 0.5.
                        photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    } else {
                        photoTapListener.onOutsidePhotoTap();
                    }
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Fits the current drawable into the view again and drops any zoom. Called when the drawable
     * or the view size changes.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        // Without a drawable size or a laid-out view the fit cannot be computed, so the previous
        // matrices stay.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the image, so one side fills the view and the
        // other leaves equal margins.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    /**
     * MSCALE_X alone is the zoom because suppMatrix only ever gets uniform scales and
     * translations.
     */
    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    // 图片比视图窄（矮）时居中，否则不让边缘离开视图边缘
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // A narrower image is centred: with a view 1080 wide, an image 540 wide at left 100 gets
        // dx 170. A wider image with left 50 gets dx -50, so its left edge meets the view's edge.
        float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
                : rect.left > 0 ? -rect.left : rect.right < width ? width - rect.right : 0;
        float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < height ? height - rect.bottom : 0;
        suppMatrix.postTranslate(dx, dy);
        // Rebuilt after the correction, because getDisplayRect filled drawMatrix before dx and dy
        // were added.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
