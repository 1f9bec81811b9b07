/*
 * Binds a list of ProductDetail items to product cards in a RecyclerView. BaseRecyclerAdapter
 * holds the items list. onCreateViewHolder inflates one card layout per holder, and
 * onBindViewHolder fills the card from the product at that position: image, name, price, like
 * icon, attention count and spec. A tap on the card goes to whatever OnItemClickListener is set
 * when the tap happens, so the listener can be set before or after binding.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

public class ProductAdapter extends BaseRecyclerAdapter<ProductDetail> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May stay null, and taps are then ignored.
     */
    private OnItemClickListener listener;

    public ProductAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProductDetail product = items.get(position);

        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        if (product != null) {
            // Glide.clear on an empty image URL cancels any pending load into this recycled view,
            // so it does not keep showing the previous product's picture.
            if (!CommonUtils.isEmptyString(product.getImage())) {
                Glide.with(context).load(product.getImage()).into(productViewHolder.image);
            } else {
                Glide.clear(productViewHolder.image);
            }

            productViewHolder.name.setText(product.getName());

            if (!CommonUtils.isEmptyString(product.getFormattedPrice())) {
                productViewHolder.price.setText(product.getFormattedPrice());
            }

            // Only the exact string "1" shows the liked icon. "0", any other value, empty and null
            // all show the unliked one.
            if (!CommonUtils.isEmptyString(product.getCurrentAttention())) {
                if (product.getCurrentAttention().equals("1")) {
                    productViewHolder.likeIcon.setImageResource(R.mipmap.like_item_lab);
                } else {
                    productViewHolder.likeIcon.setImageResource(R.mipmap.unlike_item_lab);
                }
            } else {
                productViewHolder.likeIcon.setImageResource(R.mipmap.unlike_item_lab);
            }

            // The count is hidden both when it is empty and when it is "0". For "12" the view
            // becomes visible and reads 12. GONE, unlike INVISIBLE, lets the card close up the
            // space.
            if (!CommonUtils.isEmptyString(product.getAttention()) && !product.getAttention().equals("0")) {
                productViewHolder.attention.setVisibility(View.VISIBLE);
                productViewHolder.attention.setText(product.getAttention());
            } else {
                productViewHolder.attention.setVisibility(View.GONE);
            }

            // The spec text goes into the grade view, which is shown only when the spec is
            // non-empty.
            if (!CommonUtils.isEmptyString(product.getSpec())) {
                productViewHolder.grade.setVisibility(View.VISIBLE);
                productViewHolder.grade.setText(product.getSpec());
            } else {
                productViewHolder.grade.setVisibility(View.GONE);
            }

            // Set on every bind so the anonymous listener captures this position's product rather
            // than one from an earlier bind of the same holder.
            productViewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(product);
                    }
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ProductViewHolder(inflater.inflate(R.layout.sample_item_card, parent, false));
    }

    /**
     * Looks up every child view once per inflated card, so binding makes no findViewById calls.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {

        private CardView card;
        private ImageView image;
        private TextView name, price, selfView;
        private TextView attention;
        private TextView grade;
        private ImageView likeIcon;

        public ProductViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.info_text);
            name = (TextView) itemView.findViewById(R.id.product_name);
            price = (TextView) itemView.findViewById(R.id.product_price);
            selfView = (TextView) itemView.findViewById(R.id.self_view);
            likeIcon = (ImageView) itemView.findViewById(R.id.islike_view);
            card = (CardView) itemView.findViewById(R.id.card_view);
            attention = (TextView) itemView.findViewById(R.id.num_atte);
            grade = (TextView) itemView.findViewById(R.id.grade_view);
        }
    }

    /**
     * Receives the bound ProductDetail of the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(ProductDetail productDetail);
    }

}
