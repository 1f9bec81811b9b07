/*
 * Backs an ExpandableListView of categories in which each group row shows that group's image and
 * holds exactly one child row. That child row is a two-column grid of the group's child
 * categories, driven by a CategoryItemAdapter. Tapping a grid cell opens ProductStaggeredActivity
 * for that child's node id. The categories list is kept as the reference passed in, so changes
 * made to it by the caller appear on the next call to getView.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.CategoryNode;
import com.android.tdp.shop.ui.ProductStaggeredActivity;
import com.android.tdp.shop.util.ImageLoader;

import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter{

    private Context context;
    private List<CategoryNode> categories;
    LayoutInflater inflater;

    public CategoryExpandableAdapter(Context context ,List<CategoryNode> categories){
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(this.context);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getChildren().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(this.context,R.layout.cate_head_child,null);
        }
        RecyclerView recyclerView = (RecyclerView)convertView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        CategoryItemAdapter adapter = new CategoryItemAdapter(context);
        recyclerView.setAdapter(adapter);
        // The children come from the group and not from childPosition, because the group's only
        // child row shows all of them at once.
        adapter.setItems(categories.get(groupPosition).getChildren());
        adapter.setListener(new CategoryItemAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(CategoryNode categoryNode) {
                // A null node does nothing, so a cell with no data can't start the activity with a
                // missing id.
                if(categoryNode != null){
                    Intent intent = new Intent(context,ProductStaggeredActivity.class);
                    // The tapped child's node id travels under "cateBarId", and "is_show" is
                    // always false from this screen.
                    intent.putExtra("cateBarId",categoryNode.getNodeId());
                    intent.putExtra("is_show",false);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always 1, because the single child row carries the whole grid. As a result childPosition
        // is always 0 in getChildView and is not used there.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context,R.layout.cate_head_vie,null);
        }
        ImageView headImage = (ImageView)convertView.findViewById(R.id.cate_head_img);
        // The group image comes from getImgSrc, and R.mipmap.wallet_bg_lab is passed to the loader
        // along with the ImageView.
        ImageLoader.loadImage(context,
                categories.get(groupPosition).getImgSrc(),R.mipmap.wallet_bg_lab,headImage);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false, because group and child ids are plain positions that change when the list
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable through the list; taps are handled only by the grid cells'
        // own listener.
        return false;
    }
}
