/*
 * setAdapter attaches this view to the adapter and refresh builds the rows; the adapter's setData
 * calls refresh again. Each refresh discards all rows and rebuilds them from the adapter's groups,
 * so every group returns to collapsed. Click listeners read the adapter's callback when tapped.
 */
package com.android.tdp.shop.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Non-scrolling expandable list for use inside a scrolling parent: a vertical run of group rows,
 * each followed by its child row, which starts collapsed. A group tap toggles its child unless the
 * adapter's callback handles it; a child tap goes to the callback.
 */
public class ExpandableView extends LinearLayout {

    /**
     * Raw type, so groups and children pass through as Object, hence the unchecked calls in
     * refresh.
     */
    private ExpandableAdapter adapter;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ExpandableAdapter adapter) {
        this.adapter = adapter;
        // Attached before the first refresh, so later setData calls rebuild this view.
        adapter.attach(this);
        refresh();
    }

    @SuppressWarnings("unchecked")
    void refresh() {
        removeAllViews();
        // Null groups leave the view empty.
        if (adapter.groups == null) {
            return;
        }
        for (final Object group : adapter.groups) {
            // The child value is fetched once per group; a child tap passes this same instance to
            // the callback.
            final Object child = adapter.getChild(group);
            final View childView = adapter.getChildView(child, this);
            childView.setVisibility(GONE);
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.callback != null) {
                        adapter.callback.onChildClick(child);
                    }
                }
            });
            View groupView = adapter.getGroupView(group, this);
            groupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default toggle runs when there is no callback or onGroupClick returns
                    // false.
                    if (adapter.callback == null || !adapter.callback.onGroupClick(group)) {
                        childView.setVisibility(childView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                    }
                }
            });
            // Group then child, so each child row sits directly below its group.
            addView(groupView);
            addView(childView);
        }
    }
}
