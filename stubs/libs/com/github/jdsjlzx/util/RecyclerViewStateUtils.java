// Stands in for RecyclerViewStateUtils (com.github.jdsjlzx.util): reads and sets the load-more footer's state.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    private static LoadingFooter footerOf(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).getFooterView() : null;
    }

    /** The footer's state; Normal when there is no footer. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = footerOf(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    /** Sets the footer's state, only once the list holds at least pageSize items; TheEnd stops load-more until the next refresh. */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingFooter footer = footerOf(recyclerView);
        if (footer == null || ((LRecyclerViewAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        // The errorListener argument is never used here. LRecyclerView attaches it to the footer
        // as a click listener on its NetWorkError state, which this stub's State does not have.
        footer.setState(state);
        if (state == LoadingFooter.State.TheEnd) {
            ((LRecyclerView) recyclerView).setNoMore(true);
        }
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }

    /** Sets the state of an existing footer only. */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footerOf(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }
}
