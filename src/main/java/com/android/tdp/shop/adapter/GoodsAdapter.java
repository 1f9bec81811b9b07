/*
 * Binds goods from the shared base list into rows that show an image, a name and a price. A tap on
 * a row is forwarded to an optional listener. Rows are inflated from one layout. Each bind
 * re-attaches the click handler so it reports the goods currently shown.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Goods;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsAdapter extends BaseRecyclerAdapter<Goods> {
    Context context;
    List<Goods> goods;
    LayoutInflater inflater;
    OnGoodsClickListener listener;
    public GoodsAdapter(Context context) {
        this.context = context;
        goods = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Goods goodsItem = items.get(position);

        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        if (goodsItem != null) {
            // The image is resized to 100 dp square in pixels and center-cropped, with a
            // placeholder until it loads.
            Glide.with(this.context).load(goodsItem.getImageArtworkName())
                    .override(CommonUtils.dpToPx(this.context, 100), CommonUtils.dpToPx(this.context, 100)).centerCrop().placeholder(R.mipmap.wallet_bg_lab)
                    .into(viewHolder.image);
            viewHolder.name.setText(goodsItem.getGoodsInfoName());
            // The price text is the ￥ sign followed by whatever formatGoodsPrice returns.
            viewHolder.price.setText("￥" + goodsItem.formatGoodsPrice());

            // The listener is read at click time, so one set after binding still receives taps. A
            // null listener makes the tap do nothing.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoodsClick(goodsItem);
                    }
                }
            });

        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, price;
        LinearLayout layout;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.good_img);
            name = itemView.findViewById(R.id.good_name);
            price = itemView.findViewById(R.id.good_price);
            layout = itemView.findViewById(R.id.item_layout);
        }
    }
    
    public interface OnGoodsClickListener{
        public void onGoodsClick(Goods goods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the row itself
        // and the parent's layout params apply.
        return new GoodsViewHolder(
                inflater.inflate(R.layout.adapter_horizon_good, parent, false));
    }
}
