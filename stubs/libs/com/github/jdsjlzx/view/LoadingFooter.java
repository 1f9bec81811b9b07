// Stands in for LRecyclerView's LoadingFooter (com.github.jdsjlzx): the load-more row with its states.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingFooter extends RelativeLayout {

    public enum State { Normal, TheEnd, Loading }

    private final TextView text;
    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        text.setVisibility(state == State.Normal ? INVISIBLE : VISIBLE);
        // Loading shows only text here, while LRecyclerView's footer also shows a progress
        // spinner.
        if (state == State.Loading) {
            text.setText("正在加载...");
        } else if (state == State.TheEnd) {
            text.setText("没有更多了");
        }
    }
}
