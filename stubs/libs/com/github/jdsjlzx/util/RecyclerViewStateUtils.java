// Stands in for RecyclerViewStateUtils (com.github.jdsjlzx.util), under its readable names.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.b.a_2;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        return LoadingFooter.State.valueOf(a_2.a(recyclerView).name());
    }

    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        a_2.a(activity, recyclerView, pageSize, LoadingFooter.a_2.valueOf(state.name()), errorListener);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        a_2.a(recyclerView, LoadingFooter.a_2.valueOf(state.name()));
    }
}
