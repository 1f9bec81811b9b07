// Stands in for LRecyclerViewAdapter under its obfuscated name (com.github.jdsjlzx).
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b_2 extends LRecyclerViewAdapter {

    public b_2(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    /** Adds a header view. */
    public void a(View header) {
        addHeaderView(header);
    }

    /** Sets the item click listener; the position given is the inner adapter's. */
    public void a(com.github.jdsjlzx.a.b_2 listener) {
        clickListener = listener;
    }

    /** Drops the first header view. */
    public void d() {
        removeHeaderView();
    }
}
