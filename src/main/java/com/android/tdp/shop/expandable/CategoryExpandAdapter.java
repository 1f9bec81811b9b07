/*
 * Supplies ExpandableView with a full-width image row for each ProductCategory, loaded by Glide
 * from getImgSrc, and below it a vertical column of TextViews naming the category's CategoryNode
 * children. Views are built new on every call, as ExpandableView builds each one once per refresh.
 */
package com.android.tdp.shop.expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.model.CategoryNode;
import com.android.tdp.shop.model.ProductCategory;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Category groups: the group row is the category image, its child the names of its subcategories.
 */
public class CategoryExpandAdapter extends ExpandableAdapter<ProductCategory, List<CategoryNode>> {

    public CategoryExpandAdapter(Context context, ArrayList<ProductCategory> categories) {
        super(context, categories);
    }

    @Override
    protected List<CategoryNode> getChild(ProductCategory group) {
        // May return null, which getChildView turns into an empty column.
        return group.getChildren();
    }

    @Override
    protected View getGroupView(ProductCategory group, ViewGroup parent) {
        ImageView image = new ImageView(context);
        // With match-parent width and wrap-content height this keeps the image's aspect ratio.
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Glide loads asynchronously, so the row's height settles once the image arrives.
        Glide.with(context).load(group.getImgSrc()).into(image);
        return image;
    }

    @Override
    protected View getChildView(List<CategoryNode> child, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (child != null) {
            int pad = CommonUtils.dpToPx(context, 10);
            // One row per node, each padded by 10dp on every side.
            for (CategoryNode node : child) {
                TextView name = new TextView(context);
                name.setText(node.getName());
                name.setPadding(pad, pad, pad, pad);
                layout.addView(name);
            }
        }
        return layout;
    }
}
