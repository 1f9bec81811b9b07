/*
 * Builds one equal-width TextView tab per pager page in setViewPager and listens to the pager's
 * scrolling. onPageScrolled stores the page position and offset, scrolls the strip to keep the
 * current tab centred and invalidates; onDraw then reads the same two fields to place the
 * indicator between the current tab and the next. setViewPager needs a pager whose adapter is
 * already set.
 */
package com.android.tdp.shop.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.util.CommonUtils;

/**
 * Tab strip over a ViewPager: one tab per page titled from the adapter's getPageTitle, an
 * indicator line that follows the scroll, and a tab tap that selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Written by onPageScrolled and read by onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs fit, so their equal weights
        // fill it.
        setFillViewport(true);
        // Without this the ViewGroup skips onDraw and the indicator is never drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Also sets the tab padding: eight times 2dp gives 16dp on each side.
        indicatorHeight = CommonUtils.dpToPx(context, 2);
        indicatorPaint.setColor(0xFFE8380D);
    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        tabsContainer.removeAllViews();
        // The page count is read once, so tabs only change when setViewPager runs again.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(indicatorHeight * 8, 0, indicatorHeight * 8, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Lets the first onDraw put the indicator under the current page before any scroll.
        currentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // 让当前标签保持在可见区域中间
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            // Moves toward the next tab by the offset: tab 0 at 0-200, tab 1 at 200-400 and offset
            // 0.25 give an indicator from 50 to 250.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // A bar indicatorHeight tall along the strip's bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
