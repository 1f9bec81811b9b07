/*
 * Shows NavItem logos in a RecyclerView, one image per item, loaded by Glide from the item's logo
 * value. Rows have no text and no click handling.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.NavItem;
import com.bumptech.glide.Glide;

public class BrandAdapter extends BaseRecyclerAdapter<NavItem> {

    private Context context;

    LayoutInflater inflater;

    public BrandAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // Counts the inherited items list that binding reads.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NavItem navItem = items.get(position);
        BrandViewHolder viewHolder = (BrandViewHolder) holder;
        // A null item skips loading, so the recycled image view keeps whatever it showed before.
        // Glide's into replaces any earlier load on that view.
        if (navItem != null) {
            Glide.with(context)
                    .load(navItem.getLogo())
                    .into(viewHolder.brandImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row.
        View itemView = inflater.inflate(R.layout.brand_item_view, parent, false);
        return new BrandViewHolder(itemView);
    }

    /**
     * Holds the single logo view, found once.
     */
    private class BrandViewHolder extends RecyclerView.ViewHolder {
        ImageView brandImage;

        public BrandViewHolder(View itemView) {
            super(itemView);
            brandImage = (ImageView) itemView.findViewById(R.id.brand_item);
        }
    }
}
