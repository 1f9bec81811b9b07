// Stands in for the DropDownMenu filter library's done-callback (com.baiiu.filter, obfuscated name), as the app changed it.
package com.baiiu.filter.b;

import com.android.tdp.shop.bean.ProductSpec;
import com.android.tdp.shop.model.CategoryBrief;
import com.android.tdp.shop.model.TextItem;

public interface a_2 {
    void a(int position, CategoryBrief category, ProductSpec spec, TextItem item);
}
