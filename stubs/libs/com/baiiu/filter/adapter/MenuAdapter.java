// Stands in for the DropDownMenu filter library's MenuAdapter (com.baiiu.filter).
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    /** bottom margin of the panel */
    int getBottomMargin(int position);

    /** the panel for a tab */
    View getView(int position, FrameLayout parentContainer);
}
