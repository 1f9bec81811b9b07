/*
 * Adapts the caller's path list to grid cells that all use one item layout. Each cell shows either
 * an image with a delete mark or, in the last position, the add mark. A tap on a delete mark hands
 * that cell's path to the listener set last. The list is never changed here, so the caller removes
 * the path and calls notifyDataSetChanged.
 */
package com.welretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import com.android.tdp.shop.R;
import com.welretia.util.ImageLoader;

/**
 * 已选图片九宫格: one cell per path of the caller's list (kept by reference), then an "add" cell,
 * so getCount() is paths.size() + 1. The delete mark only tells the listener; the caller removes.
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> paths;
    private OnImageDeleteListener listener;

    public ImageGridAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnImageDeleteListener(OnImageDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells: positions 0 to 2 are images and 3 is the add cell. An
        // empty list gives only the add cell.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so it returns null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ccwant_item_image, parent, false);
        }
        boolean addCell = position == paths.size();
        // Both marks are set both ways on every bind, because views are recycled between image
        // cells and the add cell.
        convertView.findViewById(R.id.ccwant_tv_add).setVisibility(addCell ? View.VISIBLE : View.GONE);
        View delete = convertView.findViewById(R.id.ccwant_tv_mark);
        delete.setVisibility(addCell ? View.GONE : View.VISIBLE);
        if (!addCell) {
            final String path = paths.get(position);
            ImageLoader.getInstance(context).displayImage(path, (ImageView) convertView.findViewById(R.id.ccwant_iv_image));
            // A new listener on each bind captures this cell's path. The listener field is read at
            // click time, so it may be set after the grid is shown.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(path);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnImageDeleteListener {
        void onDelete(String path);
    }
}
