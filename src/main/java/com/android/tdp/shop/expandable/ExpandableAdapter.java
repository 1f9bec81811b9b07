/*
 * Holds the groups and callback that ExpandableView reads directly, and turns each group into
 * views through three abstract methods: getChild picks the group's child value, getGroupView and
 * getChildView build its two rows. attach links the adapter to the view so setData can trigger a
 * refresh.
 */
package com.android.tdp.shop.expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Groups and their child for an ExpandableView: each group has one child, shown under the group
 * row when the group is expanded.
 */
public abstract class ExpandableAdapter<G, C> {

    protected Context context;
    /**
     * Package-private so ExpandableView can read them without getters.
     */
    List<G> groups;
    Callback<G, C> callback;
    /**
     * Set by attach; null until the adapter is given to an ExpandableView, and until then setData
     * only stores the list.
     */
    private ExpandableView view;

    public interface Callback<G, C> {
        /**
         * Returns true when the click is handled, which skips the default expand/collapse.
         */
        boolean onGroupClick(G group);

        void onChildClick(C child);
    }

    public ExpandableAdapter(Context context, List<G> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Keeps the given list itself (not a copy) and rebuilds the attached view.
     */
    public void setData(List<G> groups) {
        this.groups = groups;
        if (view != null) {
            view.refresh();
        }
    }

    /**
     * ExpandableView reads the callback at click time, so it can be set or replaced after the rows
     * are built.
     */
    public void setCallback(Callback<G, C> callback) {
        this.callback = callback;
    }

    void attach(ExpandableView view) {
        this.view = view;
    }

    protected abstract C getChild(G group);

    protected abstract View getGroupView(G group, ViewGroup parent);

    protected abstract View getChildView(C child, ViewGroup parent);
}
