/*
 * Binds WishItem entries to cards that show a description, creation time, price range, a status
 * label and a horizontal strip of images. Each bind builds a new GalleryAdapter and a horizontal
 * LinearLayoutManager for the card's nested RecyclerView and hands it the item's GoodsImage list.
 * The nested list therefore shows the images of the item now at that position.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.model.WishItem;
import com.android.tdp.shop.util.CommonUtils;

import java.util.List;

public class WishAdapter extends BaseRecyclerAdapter<WishItem> {

    private Context context;
    private LayoutInflater inflater;

    public WishAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WishItem item = items.get(position);
        WishViewHolder wishViewHolder = (WishViewHolder) holder;

        if (item != null) {
            // Description, time and price range are written only when non-empty. An empty value
            // leaves whatever text the view already had.
            if (!CommonUtils.isEmptyString(item.getWishDesc())) {
                wishViewHolder.name.setText(item.getWishDesc());
            }

            if (!CommonUtils.isEmptyString(item.getCreateTime())) {
                wishViewHolder.createTime.setText(item.getCreateTime());
            }

            if (!CommonUtils.isEmptyString(item.getPriceRange())) {
                wishViewHolder.priceRange.setText(item.getPriceRange());
            }

            // Status "0", "1" and "3" each map to their own label. Any other, empty or null status
            // clears the label.
            if (!CommonUtils.isEmptyString(item.getWishStatus())) {
                // The status is compared as a string, so a value such as "01" or " 1" falls
                // through to the blank branch.
                if (item.getWishStatus().equals("0")) {
                    wishViewHolder.state.setText("待确认");
                } else if (item.getWishStatus().equals("1")) {
                    wishViewHolder.state.setText("跟进中");
                } else if (item.getWishStatus().equals("3")) {
                    wishViewHolder.state.setText("已完成");
                } else {
                    wishViewHolder.state.setText("");
                }
            } else {
                wishViewHolder.state.setText("");
            }

            // The new adapter and layout manager replace any left on this recycled holder by an
            // earlier item.
            List<GoodsImage> images = item.getImages();
            GalleryAdapter galleryAdapter = new GalleryAdapter(context, "", "WISHES");
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            wishViewHolder.recyclerView.setLayoutManager(layoutManager);
            wishViewHolder.recyclerView.setAdapter(galleryAdapter);
            galleryAdapter.setItems(images);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each wish card is inflated from one layout and not attached to the parent, because
        // RecyclerView attaches it.
        return new WishViewHolder(inflater.inflate(R.layout.wish_item_text, parent, false));
    }

    /**
     * Holds the card's child views, looked up once when the card is inflated.
     */
    private class WishViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        RecyclerView recyclerView;
        TextView priceRange, state, name, createTime;


        public WishViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            priceRange = (TextView) itemView.findViewById(R.id.price_range);
            state = (TextView) itemView.findViewById(R.id.wish_state);
            name = (TextView) itemView.findViewById(R.id.wish_name);
            createTime = (TextView) itemView.findViewById(R.id.create_time);
        }
    }
}
