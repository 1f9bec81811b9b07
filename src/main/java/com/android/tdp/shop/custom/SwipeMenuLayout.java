/*
 * onMeasure sums the menu children's widths into menuWidth, which bounds the horizontal scroll.
 * onInterceptTouchEvent records each down and keeps passing events to the children until checkDrag
 * sees a horizontal drag, after which onTouchEvent moves scrollX within 0..menuWidth. On up or
 * cancel the Scroller animates to open or closed, and computeScroll applies its steps while
 * drawing.
 */
package com.android.tdp.shop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Swipe-to-reveal row. The first child is the content and fills the width; the following children
 * form a menu laid out to its right, as tall as the content. A left drag scrolls the menu in, and
 * on release it settles open or closed, whichever half it is nearer. With swipe disabled it is a
 * plain layout.
 */
public class SwipeMenuLayout extends ViewGroup {

    private boolean swipeEnable = true;
    /**
     * Sum of the menu widths: scrollX 0 is closed, menuWidth fully open.
     */
    private int menuWidth;
    /**
     * downX and downY mark the gesture start for the slop test; lastX is the previous x, so each
     * move scrolls by its own delta.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    private int touchSlop;
    private Scroller scroller;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Also closes the menu, so a recycled row never shows another row's open menu.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Stops a running settle so it cannot move the layout again after the reset.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // The content is measured with this layout's own specs.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus get their natural width but exactly the content's height.
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content takes the layout's whole width, so the menus sit past its right edge:
            // width 1080 with menus of 200 and 160 puts them at 1080-1280 and 1280-1440, and
            // menuWidth is 360.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        // Once a drag starts this returns true and the rest of the gesture comes to onTouchEvent;
        // taps stay with the children.
        return dragging;
    }

    // 水平移动超过 touchSlop 且大于竖直移动时开始拖动，并阻止父容器（列表）拦截
    private void checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // With touchSlop 16, a move of 20 across and 10 down starts a drag; 20 across and 30 down
        // does not.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // Resetting lastX here keeps the slop distance from being applied as a jump.
            lastX = ev.getX();
            // Keeps a scrolling parent list from taking the gesture once it is horizontal.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has taken the down position already
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (dragging) {
                    // A leftward finger move makes lastX - x positive and grows scrollX, sliding
                    // the menu in; the result is clamped to 0..menuWidth.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With menuWidth 360 the halfway mark is 180: a release at 200 opens to 360, at
                // 180 or less it closes to 0.
                int target = getScrollX() > menuWidth / 2 ? menuWidth : 0;
                // Scroller only computes positions; invalidate leads to computeScroll, which
                // applies them.
                scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            // Each step invalidates again until the scroll ends.
            invalidate();
        }
    }
}
