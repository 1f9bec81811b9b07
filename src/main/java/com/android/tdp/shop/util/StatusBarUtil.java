/*
 * Static helpers that a screen calls on its own activity. Each one checks the API level and
 * changes only the flags it needs. setStatusBarColor undoes the translucent, under-the-bar layout
 * that setStatusBarMode expects to find.
 */
package com.android.tdp.shop.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look of a screen, called right after setContentView.
 */
public class StatusBarUtil {

    /**
     * Paints the bar in the given colour value and lays the content out below the bar again
     * (BaseActivity lets it run under the bar). Below API 21 only the latter is done.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status flag would keep the bar see-through and hide the colour set
            // below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            View decorView = window.getDecorView();
            // Only LAYOUT_FULLSCREEN is cleared; other system UI flags, such as the light-bar
            // flag, stay.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * dark = true asks for dark status bar icons (API 23+), false for light ones. The bar itself
     * stays as BaseActivity left it: transparent, over the content.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is what gives dark icons, and the other visibility
            // flags are kept. Below API 23 the call does nothing.
            decorView.setSystemUiVisibility(dark ? visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
