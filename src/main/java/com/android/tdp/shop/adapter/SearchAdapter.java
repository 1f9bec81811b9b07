/*
 * Shows a list of strings as rows of an AdapterView, one TextView per row, and reuses row views
 * through a holder kept in each row's tag.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tdp.shop.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    Context context;
    List<String> items;

    public SearchAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to a string when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;

        // A row is inflated and given a holder only when there is no recycled view. A recycled row
        // carries its holder in its tag, so the cast below relies on every row having come from
        // this branch.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_search_item, null);
            holder = new SearchViewHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_view);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position));
        return convertView;
    }

    static class SearchViewHolder {
        TextView nameView;
    }
}
