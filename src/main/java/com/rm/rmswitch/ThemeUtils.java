package com.rm.rmswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.android.tdp.shop.R;

/**
 * The type Theme utils.
 */
public class ThemeUtils {

    /**
     * Dp to px float.
     *
     * @param context the context
     * @param dp      the dp
     * @return the float
     */
    public static float dpToPx(Context context, float dp) {
        // Scales by densityDpi over the 160 dpi baseline; for example, 10 dp on a 480 dpi screen
        // gives 10 * 480 / 160 = 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 获得定义的主题强调色
     *
     * @param context the context
     * @return the accent color
     */
    @ColorInt
    public static int getAccentColor(Context context) {
        // A new TypedValue's data is 0, so no explicit style is applied and colorAccent resolves
        // from the context's theme.
        TypedArray a = context.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorAccent});
        // Returns 0 (fully transparent) when the theme does not define the attribute.
        int color = a.getColor(0, 0);
        // Recycle only after the read, because the TypedArray is returned for reuse.
        a.recycle();
        return color;
    }

    /**
     * Gets primary color.
     *
     * @param context the context
     * @return the primary color
     */
    @ColorInt
    public static int getPrimaryColor(Context context) {
        int[] attrs = new int[]{R.attr.colorPrimary};
        TypedArray a = context.obtainStyledAttributes(new TypedValue().data, attrs);
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Gets control highlight color.
     *
     * @param context the context
     * @return the control highlight color
     */
    public static int getControlHighlightColor(Context context) {
        int[] attrs = new int[]{R.attr.colorControlHighlight};
        TypedArray a = context.obtainStyledAttributes(new TypedValue().data, attrs);
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

}
