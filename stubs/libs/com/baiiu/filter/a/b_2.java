// Stands in for the DropDownMenu filter library's MenuAdapter (com.baiiu.filter, obfuscated names).
package com.baiiu.filter.a;

import android.view.View;
import android.widget.FrameLayout;

public interface b_2 {
    /** number of tabs */
    int a();

    /** tab title */
    String a(int position);

    /** bottom margin of the panel */
    int b(int position);

    /** the panel for a tab */
    View a(int position, FrameLayout parentContainer);
}
