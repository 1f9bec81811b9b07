// Stands in for MainNavigateTabBar (com.startsmake.mainnavigatetabbar), support-fragment version with the app's message badge.
package com.startsmake.mainnavigatetabbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;

import java.util.ArrayList;
import java.util.List;

public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {
    private static final String KEY_CURRENT_TAG = "MainNavigateTabBar.currentTag";
    /** The app's message tab, where setMsgAlert shows the badge. */
    private static final int MESSAGE_TAB = 2;

    /** Called after each tab click. */
    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    /** A tab's icons and title. */
    public static class TabParam {
        final int iconResId;
        final int selectedIconResId;
        final String title;

        public TabParam(int iconResId, int selectedIconResId, String title) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.title = title;
        }
    }

    /** A tab's views: tabIndex is its index, msgAlertView its message badge. */
    public static class ViewHolder {
        TabParam param;
        ImageView icon;
        TextView title;
        Class fragmentClass;
        public int tabIndex;
        public View msgAlertView;
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final int containerId;
    private final int textColor;
    private final int selectedTextColor;
    private OnTabSelectedListener listener;
    private String restoredTag;
    private ViewHolder current;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        containerId = a.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        textColor = a.getColor(R.styleable.MainNavigateTabBar_navigateTabTextColor, Color.GRAY);
        selectedTextColor = a.getColor(R.styleable.MainNavigateTabBar_navigateTabSelectedTextColor, Color.RED);
        a.recycle();
    }

    /** Takes the shown tab back from a saved state. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredTag = savedInstanceState.getString(KEY_CURRENT_TAG);
        }
    }

    /** Saves the shown tab. */
    public void onSaveInstanceState(Bundle outState) {
        if (current != null) {
            outState.putString(KEY_CURRENT_TAG, current.param.title);
        }
    }

    /** Adds a tab; a tab without icon (the centre publish slot) is an empty, unclickable space. */
    public void addTab(Class fragmentClass, TabParam param) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (param.iconResId == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        ViewHolder holder = new ViewHolder();
        holder.param = param;
        holder.fragmentClass = fragmentClass;
        holder.tabIndex = holders.size();
        holder.icon = new ImageView(context);
        holder.icon.setImageResource(param.iconResId);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        holder.msgAlertView = new View(context);
        holder.msgAlertView.setBackground(dot);
        holder.msgAlertView.setVisibility(GONE);
        FrameLayout iconFrame = new FrameLayout(context);
        iconFrame.addView(holder.icon, new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        iconFrame.addView(holder.msgAlertView, new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.END));
        holder.title = new TextView(context);
        holder.title.setText(param.title);
        holder.title.setTextSize(12);
        holder.title.setTextColor(textColor);
        tab.addView(iconFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.addView(holder.title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.setTag(holder);
        tab.setOnClickListener(this);
        holders.add(holder);
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the badge on the message tab. */
    public void setMsgAlert(boolean show) {
        // MESSAGE_TAB indexes holders, and holders keeps only tabs that have an icon, so with an
        // empty centre slot added earlier it means the third icon tab, not the third slot of the
        // bar; with fewer than three icon tabs the call does nothing.
        if (holders.size() > MESSAGE_TAB) {
            holders.get(MESSAGE_TAB).msgAlertView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Shows the restored tab, or the first one, once the bar is in the activity's window. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (current != null || holders.isEmpty()) {
            return;
        }
        ViewHolder start = holders.get(0);
        for (ViewHolder holder : holders) {
            if (holder.param.title.equals(restoredTag)) {
                start = holder;
            }
        }
        showTab(start);
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        showTab(holder);
        if (listener != null) {
            listener.onTabSelected(holder);
        }
    }

    /** Hides the other tabs' fragments and shows this tab's, adding it to the container the first time. */
    private void showTab(ViewHolder holder) {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (ViewHolder other : holders) {
            Fragment fragment = manager.findFragmentByTag(other.param.title);
            if (other != holder && fragment != null) {
                transaction.hide(fragment);
            }
            other.icon.setImageResource(other == holder ? other.param.selectedIconResId : other.param.iconResId);
            other.title.setTextColor(other == holder ? selectedTextColor : textColor);
        }
        Fragment fragment = manager.findFragmentByTag(holder.param.title);
        if (fragment == null) {
            try {
                transaction.add(containerId, (Fragment) holder.fragmentClass.newInstance(), holder.param.title);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        current = holder;
    }
}
