// Stands in for the DropDownMenu filter library's done-callback (com.baiiu.filter), as the app changed it.
package com.baiiu.filter.interfaces;

import com.android.tdp.shop.bean.ProductSpec;
import com.android.tdp.shop.model.CategoryBrief;
import com.android.tdp.shop.model.TextItem;

public interface OnFilterDoneListener {
    void onFilterDone(int position, CategoryBrief category, ProductSpec spec, TextItem item);
}
