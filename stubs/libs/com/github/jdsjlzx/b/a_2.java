// Stands in for RecyclerViewStateUtils (com.github.jdsjlzx, obfuscated name): reads and sets the load-more footer's state.
package com.github.jdsjlzx.b;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class a_2 {

    private static LoadingFooter footerOf(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).getFooterView() : null;
    }

    /** The footer's state; Normal when there is no footer. */
    public static LoadingFooter.a_2 a(RecyclerView recyclerView) {
        LoadingFooter footer = footerOf(recyclerView);
        return footer != null ? footer.getState() : LoadingFooter.a_2.Normal;
    }

    /** Sets the footer's state, only once the list holds at least pageSize items; TheEnd stops load-more until the next refresh. */
    public static void a(Activity activity, RecyclerView recyclerView, int pageSize, LoadingFooter.a_2 state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingFooter footer = footerOf(recyclerView);
        if (footer == null || ((LRecyclerViewAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        footer.setState(state);
        if (state == LoadingFooter.a_2.TheEnd) {
            ((LRecyclerView) recyclerView).setNoMore(true);
        }
        recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }

    /** Sets the state of an existing footer only. */
    public static void a(RecyclerView recyclerView, LoadingFooter.a_2 state) {
        LoadingFooter footer = footerOf(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }
}
