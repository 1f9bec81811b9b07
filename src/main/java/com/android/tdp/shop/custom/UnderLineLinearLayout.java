/*
 * A vertical LinearLayout that draws a timeline beside its children: a filled circle at the first
 * child, the tail bitmap at the last, circles at each child in between, and a line joining the
 * first and last marks. Attributes fix the position, offset, stroke, colors, radius and icon at
 * construction. The draw steps share the computed top and bottom y values through fields, and
 * horizontal orientation draws nothing.
 */
package com.android.tdp.shop.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.tdp.shop.R;

public class UnderLineLinearLayout extends LinearLayout {

    private Context context;
    private int orientation = LinearLayout.VERTICAL;
    private boolean drawEnabled = true;
    private int circleRadius;
    private int circleColor;
    private int topCircleX;
    /**
     * Set by drawTopCircle and read by drawMiddleSegments as the line's start.
     */
    private int topCircleY;
    private int bottomIconX;
    /**
     * Set by drawBottomIcon and read by drawMiddleSegments as the line's end.
     */
    private int bottomIconY;
    /**
     * The x of the line and of every circle centre, in the layout's own coordinates.
     */
    private int lineX;
    private int verticalOffset;
    private int lineWidth;
    private int lineColor;
    private Paint linePaint;
    private Paint circlePaint;
    private Bitmap icon;

    public UnderLineLinearLayout(Context context) {
        this(context, null);
    }

    public UnderLineLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderLineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.UnderLineLinearLayout);
        // Defaults are raw pixels.
        lineX = ta.getDimensionPixelOffset(R.styleable.UnderLineLinearLayout_lineMarginSide, 10);
        verticalOffset = ta.getDimensionPixelOffset(R.styleable.UnderLineLinearLayout_lineOffsetTop, 0);
        lineWidth = ta.getDimensionPixelOffset(R.styleable.UnderLineLinearLayout_lineStrokeWidth, 2);
        lineColor = ta.getColor(R.styleable.UnderLineLinearLayout_lineTint,
                0xFF3DD1A5);
        circleRadius = ta.getDimensionPixelSize(R.styleable.UnderLineLinearLayout_pointRadius, 8);
        circleColor = ta.getColor(R.styleable.UnderLineLinearLayout_pointTint, 0xFF3DD1A5);
        // The resource must resolve to a BitmapDrawable for the cast below to succeed.
        int iconResId = ta.getResourceId(R.styleable.UnderLineLinearLayout_tailIcon, R.drawable.ic_ok);
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(iconResId);
        if (drawable != null)
            icon = drawable.getBitmap();
        // Orientation is read once here, so a later setOrientation call does not change which
        // branch drawIndicators takes.
        orientation = this.getOrientation();
        ta.recycle();
        initPaints(context);
        // A ViewGroup skips onDraw unless told it draws, and the indicators are drawn there.
        setWillNotDraw(false);

    }

    private void initPaints(final Context context) {
        this.context = context;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    private void drawIndicators(Canvas canvas) {
        int childCount = this.getChildCount();
        // With one child only the top circle is drawn, with no line or icon.
        if (childCount > 0) {
            if (childCount > 1) {
                switch (orientation) {
                    case LinearLayout.VERTICAL:
                        // The top circle and icon must be drawn before the segments, because they
                        // set the y values the line spans.
                        drawTopCircle(canvas);
                        drawBottomIcon(canvas);
                        drawMiddleSegments(canvas);
                        break;
                    case LinearLayout.HORIZONTAL:
                        break;
                }
            } else if (childCount == 1) {
                switch (orientation) {
                    case LinearLayout.VERTICAL:
                        drawTopCircle(canvas);
                        break;
                    case LinearLayout.HORIZONTAL:
                        break;
                }

            }
        }
    }

    private void drawTopCircle(Canvas canvas) {
        if (getChildAt(0) != null) {
            int top = getChildAt(0).getTop();
            topCircleX = lineX;
            topCircleY = top + getChildAt(0).getPaddingTop() + verticalOffset;
            canvas.drawCircle(topCircleX, topCircleY, circleRadius, circlePaint);
        }
    }

    private void drawBottomIcon(Canvas canvas) {
        if (getChildAt(getChildCount() - 1) != null) {
            int top = getChildAt(getChildCount() - 1).getTop();
            // Shifting left by half the width centres the icon on the line; for example, a 24 px
            // icon with lineX 10 is drawn from x -2. The icon's top, not its centre, sits at the
            // computed y.
            bottomIconX = lineX - (icon.getWidth() >> 1);
            bottomIconY = top + getChildAt(getChildCount() - 1).getPaddingTop() + verticalOffset;
            canvas.drawBitmap(icon, bottomIconX, bottomIconY, null);
        }
    }

    private void drawMiddleSegments(Canvas canvas) {
        // Each pass redraws the same line from the top circle to the icon. For example, four
        // children give three identical lines plus circles for children 1 and 2, since child 0
        // already has its circle and the loop bound excludes the last child.
        for (int i = 0; i < getChildCount() - 1; i++) {
            canvas.drawLine(lineX, topCircleY, lineX, bottomIconY, linePaint);
            if (getChildAt(i) != null && i != 0) {
                int middleCircleY = getChildAt(i).getTop() + getChildAt(i).getPaddingTop() + verticalOffset;
                canvas.drawCircle(lineX, middleCircleY, circleRadius, circlePaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicators are drawn over the layout's background, and the children paint over them
        // afterwards.
        if (drawEnabled)
            drawIndicators(canvas);
    }

}
