// Stands in for LRecyclerView (com.github.jdsjlzx): a RecyclerView with pull-to-refresh and a load-more footer.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.view.LoadingFooter;

public class LRecyclerView extends RecyclerView {

    /** Scroll listener: scroll up/down, the distances scrolled so far, and the scroll state. */
    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private final TextView refreshHeader;
    private final LoadingFooter footer;
    private final int refreshHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean noMore;
    private int scrolledX;
    private int scrolledY;
    private float pullStartY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        // The refresh header here is plain text whose height follows the pull, unlike the
        // library's, which shows an arrow and a progress indicator.
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = new LoadingFooter(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(newState);
                }
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledX = Math.max(0, scrolledX + dx);
                scrolledY = Math.max(0, scrolledY + dy);
                if (scrollListener != null && (dx != 0 || dy != 0)) {
                    if (dy > 0) {
                        scrollListener.onScrollUp();
                    } else if (dy < 0) {
                        scrollListener.onScrollDown();
                    }
                    scrollListener.onScrolled(scrolledX, scrolledY);
                }
                // A drag or fling is checked once it settles; a scroll made in code is checked at once.
                if (getScrollState() == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    /** Calls the load-more listener when the last item (the footer) is on screen and the list is longer than the screen. */
    private void checkLoadMore() {
        LayoutManager manager = getLayoutManager();
        if (loadMoreListener == null || !loadMoreEnabled || noMore || refreshing || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (manager.getItemCount() > manager.getChildCount() && last >= manager.getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) adapter;
        wrapper.refreshHeader = refreshHeader;
        wrapper.setFooterView(loadMoreEnabled ? footer : null);
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullRefreshEnabled && !refreshing && refreshListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY < 0) {
                        pullStartY = event.getRawY();
                    }
                    int pulled = (int) (event.getRawY() - pullStartY) / 2;
                    if (pulled > 0 && isOnTop()) {
                        setHeaderHeight(pulled);
                        refreshHeader.setText(pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pullStartY = -1;
                    int height = refreshHeader.getLayoutParams().height;
                    if (height >= refreshHeight) {
                        startRefresh();
                    } else if (height > 0) {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /** True when the refresh header, item 0, is the first child and not scrolled off. */
    private boolean isOnTop() {
        View first = getChildAt(0);
        return first != null && getChildAdapterPosition(first) == 0 && first.getTop() >= 0;
    }

    private void setHeaderHeight(int height) {
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.requestLayout();
    }

    private void startRefresh() {
        refreshing = true;
        refreshHeader.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
        refreshListener.onRefresh();
    }

    /** Shows the header and calls the refresh listener, when pull-refresh is on and a listener is set. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            this.refreshing = false;
            setHeaderHeight(0);
        } else if (pullRefreshEnabled && refreshListener != null) {
            startRefresh();
        }
    }

    /** Ends the refresh. */
    public void refreshComplete() {
        refreshing = false;
        noMore = false;
        setHeaderHeight(0);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setRefreshProgressStyle(int style) {
        // the header is plain text: there is no progress style to choose
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (getAdapter() != null) {
            ((LRecyclerViewAdapter) getAdapter()).setFooterView(enabled ? footer : null);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }
}
