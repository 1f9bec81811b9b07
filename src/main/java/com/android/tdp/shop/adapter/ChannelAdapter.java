/*
 * Feeds a list widget with channel buttons. Each row shows either a text title or a logo image,
 * depending on the item's id. A tap on the row passes that item to an optional click listener.
 * setChannels replaces the contents and refreshes the widget. getView reuses rows through a holder
 * kept in the view's tag.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.NavItem;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道栏目按钮适配器
 */
public class ChannelAdapter extends BaseAdapter {

    private Context context;
    private List<NavItem> channels;
    private OnChannelClickListener listener;

    /**
     * The list starts empty, so getCount returns 0 until setChannels fills it.
     */
    public ChannelAdapter(Context context) {
        this.context = context;
        this.channels = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list rather than keeping the caller's. A null list throws from
     * ArrayList.addAll before any refresh happens.
     */
    public void setChannels(List<NavItem> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    public void setOnChannelClickListener(OnChannelClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.channels.size();
    }

    @Override
    public Object getItem(int position) {
        return this.channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder viewHolder;
        // Only a newly inflated row looks up its child views. A recycled row gets them back from
        // its tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_channel, null);
            viewHolder = new ChannelViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.more_view);
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChannelViewHolder) convertView.getTag();
        }

        final NavItem item = this.channels.get(position);
        if(item != null){
            // An id of "-1" marks a text entry: its name is shown and the logo is hidden. Any
            // other id hides the title and loads the logo with Glide. Each branch sets the
            // visibility of both views, because a recycled row may still carry the other layout.
            if (!CommonUtils.isEmptyString(item.getNavId()) && item.getNavId().equals("-1")) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(item.getName());

                viewHolder.image.setVisibility(View.GONE);
            }else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.VISIBLE);

                Glide.with(this.context).load(item.getLogo()).into(viewHolder.image);

            }
            // Set again on every call so the click reports the item shown now, not the one the
            // recycled row held before. The listener is read at click time and may be null.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onChannelClick(item);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * ViewHolder
     */
    static class ChannelViewHolder {
        RelativeLayout container;
        ImageView image;
        TextView title;
    }
    
    public interface OnChannelClickListener{
        public void onChannelClick( NavItem channel);
    }

}
