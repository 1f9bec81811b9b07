/*
 * Keeps the state in opened and the knob position in progress; performClick flips opened at once
 * and animates progress toward it, while onDraw paints the track color and knob position from
 * progress alone. setOpened sets both together.
 */
package com.android.tdp.shop.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.tdp.shop.util.CommonUtils;

/**
 * On/off switch: a rounded track with a round knob. A tap toggles it and slides the knob;
 * setOpened changes the state without animation.
 */
public class SwitchView extends View {

    /**
     * Flips immediately on a tap, while progress follows over the animation.
     */
    private boolean opened;
    // 滑块位置：0 为关，1 为开
    private float progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets taps reach performClick.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        progress = opened ? 1f : 0f;
        invalidate();
    }

    @Override
    public boolean performClick() {
        opened = !opened;
        // Starts from the current progress, so a tap mid-slide turns back from where the knob is.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, opened ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // Runs after opened has flipped, so a click listener reading isOpened sees the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = CommonUtils.dpToPx(getContext(), 50);
        // The default size is 50dp by 30dp, the height three fifths of the width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width * 3 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        // The track turns green once the knob is past halfway.
        paint.setColor(progress > 0.5f ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob centre moves from radius to width - radius: width 150 and height 90 give 45 at
        // progress 0 and 105 at 1.
        float knobX = radius + progress * (getWidth() - height);
        // Two pixels under the half height, leaving a ring of track around the knob.
        canvas.drawCircle(knobX, radius, radius - 2, paint);
    }
}
