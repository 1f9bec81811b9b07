// Stands in for the DropDownMenu filter library's UIUtil (com.baiiu.filter, obfuscated name): dp to pixels.
package com.baiiu.filter.c;

import android.content.Context;
import android.view.View;

public class c {

    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int a(View view, int dp) {
        return a(view.getContext(), dp);
    }
}
