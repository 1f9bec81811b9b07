// Stands in for LRecyclerView's LoadingFooter (com.github.jdsjlzx): the load-more row with its states.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingFooter extends RelativeLayout {

    public enum a_2 { Normal, TheEnd, Loading }

    public enum State { Normal, TheEnd, Loading }

    private final TextView text;
    private a_2 state = a_2.Normal;

    public LoadingFooter(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(a_2.Normal);
    }

    public a_2 getState() {
        return state;
    }

    public void setState(a_2 state) {
        this.state = state;
        text.setVisibility(state == a_2.Normal ? INVISIBLE : VISIBLE);
        if (state == a_2.Loading) {
            text.setText("正在加载...");
        } else if (state == a_2.TheEnd) {
            text.setText("没有更多了");
        }
    }
}
