/*
 * Wraps one activity and changes its status bar through window flags and the decor view's system
 * UI flags, with a different path for each API level. Each call sets or clears only its own flags
 * and leaves the others as they were.
 */
package com.android.tdp.shop.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window-level status bar set-up. It only touches window flags and the decor view, so it can run
 * before any content is set.
 */
public class StatusBarHelper {

    private Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * true lets the content be drawn under the status bar, false keeps it below the bar.
     */
    public void setTranslucent(boolean translucent) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            // Together these flags let the layout extend under the status bar while keeping insets
            // stable; clearing both returns to normal layout.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(translucent ? visibility | flags : visibility & ~flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Colour value of the bar (0 = transparent). Below API 21 the system keeps its own colour.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw the bar background itself for setStatusBarColor to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
