/*
 * Feeds a list widget with product spec names in a configurable text size and color, and can mark
 * one row as selected with an icon. The setters only store values, and setMenuItems is the one
 * that refreshes the list. Style or selection changes therefore show on the next refresh.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.bean.ProductSpec;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private Context context;
    private List<ProductSpec> menuItems;
    
    /** 是否显示选中 **/
    private boolean isShowSelect;
    /** 选中位置索引 **/
    private int selectedIndex;
    /** 字体大小 **/
    private int textSize;
    /** 字体颜色 **/
    private int textColor;
    /** 选中图标 */
    private int selectIcon;
    /**
     * Defaults are black text at size 15, no selection shown, selected index 0 and no custom icon.
     */
    public MenuAdapter(Context context) {
        this.context = context;
        this.menuItems = new ArrayList<>();
        this.textColor = Color.BLACK;
        this.textSize = 15;
    }
    
    /**
     * Does not refresh the list; the new index takes effect the next time rows are drawn.
     */
    public void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
    }
    /**
     * Keeps the caller's list itself rather than a copy. A null list is ignored, but the refresh
     * still runs.
     */
    public void setMenuItems(List<ProductSpec> menuItems) {
        if (menuItems != null && this.menuItems != null) {
            this.menuItems = menuItems;
        }
        this.notifyDataSetChanged();
    }
    public void setShowSelect(boolean showSelect) {
      this.isShowSelect = showSelect;
    }
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. A select icon made
        // visible for one row therefore never carries over to another.
        convertView = LayoutInflater.from(context)
                .inflate(R.layout.menu_list_item, parent, false);
        TextView tvMenuItem = (TextView) convertView.findViewById(R.id.tv_menu_item);
        // TextView.setTextSize with one argument reads the value in sp.
        tvMenuItem.setTextSize(textSize); //字体大小
        tvMenuItem.setTextColor(textColor); // 字体颜色
        tvMenuItem.setText(menuItems.get(position).getName()); // 菜单内容
        if (isShowSelect && selectedIndex == position) { // 处理选中
          ImageView ivMenuSelect = (ImageView) convertView.findViewById(R.id.iv_menu_select);
          ivMenuSelect.setVisibility(View.VISIBLE);
          // A value of 0 leaves the icon the layout defines.
          if (selectIcon != 0) {
              ivMenuSelect.setImageResource(selectIcon); // 选中图标
          }
        }
        return convertView;
    }
}
