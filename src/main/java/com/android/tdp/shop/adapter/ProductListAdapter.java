/*
 * Lists products as rows with a name, a price, a spec line, an attention count and a horizontal
 * image gallery. Rows work in one of two modes, chosen once in the constructor. In cancel mode a
 * row shows a cancel-favourite control that calls CancelFavoriteListener. Otherwise a row shows a
 * like icon, filled according to getCurrentAttention, that calls FavoriteToggleListener. Each bind
 * builds a new GalleryAdapter for the product's images, keyed by skuId with the type "PRODUCT".
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.util.CommonUtils;

import java.util.List;

public class ProductListAdapter extends BaseRecyclerAdapter<ProductDetail>{

    private Context context;
    private LayoutInflater inflater;
    private boolean cancelMode;
    CancelFavoriteListener cancelListener;
    FavoriteToggleListener favoriteListener;

    /**
     * cancelMode is fixed for the adapter's lifetime, so switching modes needs a new adapter.
     */
    public ProductListAdapter(Context context,boolean cancelMode){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cancelMode = cancelMode;
    }

    public void setCancelListener(CancelFavoriteListener listener){
        this.cancelListener = listener;
    }

    public void setFavoriteListener(FavoriteToggleListener listener){
        this.favoriteListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        final ProductDetail detail = items.get(postion);
        final ProductViewHolder itemView = (ProductViewHolder)viewHolder;
        // Visibility is set in both branches because holders are recycled, and every bind must set
        // the mode's views again.
        if(cancelMode){
            itemView.favoriteIcon.setVisibility(View.GONE);
            itemView.numAttentionView.setVisibility(View.GONE);
            itemView.thirdTag.setVisibility(View.GONE);
            itemView.favoriteLayout.setVisibility(View.VISIBLE);
            // The handler captures detail, so a tap cancels the product bound at this position and
            // not a later one.
            itemView.cancelFavoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cancelListener !=null){
                        cancelListener.onCancel(detail);
                    }
                }
            });
        }else {
            //显示收藏按钮
            itemView.favoriteIcon.setVisibility(View.VISIBLE);
            itemView.favoriteLayout.setVisibility(View.GONE);
            itemView.numAttentionView.setVisibility(View.VISIBLE);
            //显示收藏图标
            if(!CommonUtils.isEmptyString(detail.getCurrentAttention()) && detail.getCurrentAttention().equals("1")){
                itemView.favoriteIcon.setImageResource(R.mipmap.like_item_lab);
            }else{
                itemView.favoriteIcon.setImageResource(R.mipmap.unlike_item_lab);
            }

            //点击收藏按钮
            itemView.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(favoriteListener != null){
                        favoriteListener.onFavorite(detail);
                    }
                }
            });
        }

        if(detail != null){
            // When the name or the price is empty, setText is skipped and the view keeps the text
            // it already had.
            if(!CommonUtils.isEmptyString(detail.getName())){
                itemView.nameView.setText(detail.getName());
            }
            if(!CommonUtils.isEmptyString(detail.getFormattedPrice())){
                // The price is written as the ￥ sign followed by getFormattedPrice, so a formatted
                // value of 99.00 shows as "￥99.00".
                itemView.priceView.setText("￥"+detail.getFormattedPrice());
            }

            // This decides again on the attention view shown earlier. For example, "12" in normal
            // mode shows "12", while "0", an empty value or cancel mode hides the view.
            if(!cancelMode && !CommonUtils.isEmptyString(detail.getAttention()) && !detail.getAttention().equals("0")){
                itemView.numAttentionView.setVisibility(View.VISIBLE);
                itemView.numAttentionView.setText(detail.getAttention());
            }else {
                itemView.numAttentionView.setVisibility(View.GONE);
            }

            // The spec text is shown in the old_tv view, which is hidden when the spec is empty so
            // that no stale line is left.
            if(!CommonUtils.isEmptyString(detail.getSpec())){
                itemView.oldPriceView.setVisibility(View.VISIBLE);
                itemView.oldPriceView.setText(detail.getSpec());
            }else{
                itemView.oldPriceView.setVisibility(View.GONE);
            }

            List<GoodsImage> imageList = detail.getImageList();
            // A new gallery adapter and layout manager are made on every bind, so the nested list
            // always shows the current product's images.
            GalleryAdapter adapter = new GalleryAdapter(context, detail.getSkuId(), "PRODUCT");
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemView.recyclerView.setLayoutManager(layoutManager);
            itemView.recyclerView.setAdapter(adapter);
            adapter.setItems(imageList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ProductViewHolder(inflater.inflate(R.layout.list_item_text,parent,false));
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView nameView;
        TextView priceView;
        TextView oldPriceView;
        ImageView favoriteIcon;
        TextView thirdTag;
        RelativeLayout favoriteLayout;
        TextView cancelFavoriteView;
        TextView numAttentionView;
        RecyclerView recyclerView;
        public ProductViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            nameView = (TextView)itemView.findViewById(R.id.product_name);
            priceView = (TextView)itemView.findViewById(R.id.product_price);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.is_favorite);
            thirdTag = (TextView) itemView.findViewById(R.id.is_third);
            oldPriceView = (TextView) itemView.findViewById(R.id.old_tv);
            favoriteLayout = (RelativeLayout) itemView.findViewById(R.id.favorite_layout);
            cancelFavoriteView = (TextView) itemView.findViewById(R.id.cancel_favorite);
            numAttentionView = (TextView)itemView.findViewById(R.id.num_atte);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
        }
    }

    //商品收藏监听
    public interface FavoriteToggleListener{
        /**
         * Called with the product whose like icon was tapped in normal mode.
         */
        void onFavorite(ProductDetail detail);
    }

    //商品取消收藏监听
    public interface CancelFavoriteListener{
        /**
         * Called with the product whose cancel control was tapped in cancel mode.
         */
        void onCancel(ProductDetail detail);
    }

}
