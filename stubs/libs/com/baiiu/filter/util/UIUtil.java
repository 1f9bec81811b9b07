// Stands in for the DropDownMenu filter library's UIUtil (com.baiiu.filter): dp to pixels.
package com.baiiu.filter.util;

import android.content.Context;
import android.view.View;

public class UIUtil {

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(View view, int dp) {
        return dp(view.getContext(), dp);
    }
}
