// Stands in for the DropDownMenu filter view (com.baiiu.filter): a tab row whose tabs open panels over the content view.
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.util.UIUtil;

public class DropDownMenu extends RelativeLayout {
    private static final int TAB_COLOR = 0xff333333;
    private static final int TAB_SELECTED_COLOR = 0xffff6567;

    private final LinearLayout tabRow;
    private final FrameLayout mask;
    private final FrameLayout panelContainer;
    private int openPosition = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabRow = new LinearLayout(context);
        tabRow.setId(View.generateViewId());
        tabRow.setBackgroundColor(Color.WHITE);
        panelContainer = new FrameLayout(context);
        mask = new FrameLayout(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.addView(panelContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /** Moves the content child (id mFilterContentView) below the tab row and lays the panel mask over it. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = findViewById(com.android.tdp.shop.R.id.mFilterContentView);
        if (content != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(getContext());
        if (content != null) {
            body.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        body.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams bodyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bodyParams.addRule(BELOW, tabRow.getId());
        addView(body, bodyParams);
    }

    /** One tab per menu item; each tab's panel is asked for once and kept hidden until its tab is tapped. */
    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        tabRow.removeAllViews();
        panelContainer.removeAllViews();
        int padding = UIUtil.dp(getContext(), 12);
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextColor(TAB_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openPosition == position) {
                        close();
                    } else {
                        show(position);
                    }
                }
            });
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            View panel = adapter.getView(i, panelContainer);
            if (panel.getParent() != null) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            if (panel.getBackground() == null) {
                panel.setBackgroundColor(Color.WHITE);
            }
            panel.setClickable(true);
            panel.setVisibility(GONE);
            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelParams.bottomMargin = adapter.getBottomMargin(i);
            panelContainer.addView(panel, i, panelParams);
        }
    }

    /** Shows the panel at position and marks its tab, with the mask; -1 shows no panel and hides the mask. */
    private void show(int position) {
        // Switches panels and the mask at once, with no animation, unlike the library's
        // DropDownMenu, which slides panels in and out and fades the mask.
        openPosition = position;
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            panelContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == position ? TAB_SELECTED_COLOR : TAB_COLOR);
        }
        mask.setVisibility(position == -1 ? GONE : VISIBLE);
    }

    /** Hides the open panel and the mask. */
    public void close() {
        show(-1);
    }
}
