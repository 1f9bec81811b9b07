/*
 * Makes a ViewPager loop by wrapping the caller's adapter in LoopAdapter, which adds a copy of the
 * last page before the first and a copy of the first page after the last. An internal page
 * listener, added in the constructor, turns inner positions back into real ones for the caller's
 * listener. Each time scrolling settles on a copy, it jumps without animation to the real page
 * that the copy mirrors. setAdapter builds a new wrapper, unhooks the previous one from its real
 * adapter and returns to the first real page.
 */
package com.android.tdp.shop.view.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that loops over a normal adapter. With n > 1 pages the adapter is wrapped with one
 * extra page at each end (a copy of the last and of the first page); when scrolling stops on a
 * copy the pager jumps to the real page without animation. The listener set with
 * setOnPageChangeListener receives real positions 0..n-1. One page does not loop.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    private OnPageChangeListener outerListener;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super so it cannot be replaced; setOnPageChangeListener below only
        // stores the caller's listener for this one to call.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (outerListener != null && loopAdapter != null) {
                    outerListener.onPageScrolled(loopAdapter.toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (outerListener != null && loopAdapter != null) {
                    outerListener.onPageSelected(loopAdapter.toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && loopAdapter != null) {
                    // Maps the settled item to its real page and back. With 3 pages, settling on
                    // inner 4 gives real 0 and then inner 1, and settling on inner 0 gives real 2
                    // and then inner 3.
                    int inner = loopAdapter.toInner(loopAdapter.toReal(getCurrentItem()));
                    if (inner != getCurrentItem()) {
                        setCurrentItem(inner, false);
                    }
                }
                if (outerListener != null) {
                    outerListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            // Stops the previous real adapter from notifying a wrapper that is no longer in use.
            loopAdapter.real.unregisterDataSetObserver(loopAdapter.observer);
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        reset();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Not passed to super, so this listener gets real positions, while listeners added with
        // addOnPageChangeListener still get inner ones.
        outerListener = listener;
    }

    /**
     * Goes back to the first real page.
     */
    public void reset() {
        if (loopAdapter != null) {
            setCurrentItem(loopAdapter.toInner(0), false);
        }
    }

    private static class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Forwards the real adapter's change so that the wrapper's count, n + 2, is read
                // again.
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        int toReal(int position) {
            int n = real.getCount();
            // With n = 3: inner 0 gives 2, 1 gives 0, 3 gives 2 and 4 gives 0. With 0 or 1 pages,
            // positions pass through unchanged.
            return n > 1 ? (position + n - 1) % n : position;
        }

        int toInner(int realPosition) {
            return real.getCount() > 1 ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            int n = real.getCount();
            return n > 1 ? n + 2 : n;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Copies also call the real adapter with a real position. With two pages, the
            // neighbours on both sides map to the same real page, so the real adapter must be able
            // to build one position twice at once.
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        // 每次数据变化都重建页面，旧页面不会留在新位置上
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
