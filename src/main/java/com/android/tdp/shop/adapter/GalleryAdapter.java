/*
 * Shows goods images in a RecyclerView as square, center-cropped thumbnails and opens a screen
 * when one is tapped. The product id and type given to the constructor choose the target. A
 * product id opens the product detail screen. Otherwise the type "WISHES" opens a large view of
 * the tapped image.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.ui.ProductDetailActivity;
import com.android.tdp.shop.ui.ShowBigimgActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

public class GalleryAdapter extends BaseRecyclerAdapter<GoodsImage> {
    /**
     * Set once in the constructor; together they decide what a thumbnail tap opens.
     */
    String productId,type;
    private LayoutInflater inflater;
    private Context context;
	OnGalleryClickListener listener;
    public GalleryAdapter(Context context,String productId,String type) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.productId = productId;
        this.type = type;
    }

    public void setOnGalleryClickListener(OnGalleryClickListener listener){
    	this.listener =listener;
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(
                inflater.inflate(R.layout.activity_index_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GoodsImage goodsImage = items.get(position);
        GalleryViewHolder vh = (GalleryViewHolder) holder;
        if (goodsImage != null) {
            // The image is loaded at 120 dp by 120 dp, converted to pixels, and shows a
            // placeholder until it arrives.
            Glide.with(this.context).load(goodsImage.getMiddleUrl())
                    .override(CommonUtils.dpToPx(this.context, 120), CommonUtils.dpToPx(this.context, 120)).centerCrop().placeholder(R.mipmap.wallet_bg_lab)
                    .into(vh.image);

            // Attached on each bind so the handler captures the GoodsImage now in this row.
            vh.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty product id wins over the type, so "WISHES" is checked only when
                    // no product id was given. With neither, the tap does nothing.
                    if (!CommonUtils.isEmptyString(productId)) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("product_id", productId);
                        context.startActivity(intent);
                    } else if(!CommonUtils.isEmptyString(type)&&type.equals("WISHES")) {

                        Intent intent = new Intent(context, ShowBigimgActivity.class);
                        // The whole GoodsImage goes in as an extra, which putExtra accepts only
                        // for Serializable or Parcelable types.
                        intent.putExtra("img", goodsImage);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public GalleryViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
            
        }
    }

    public interface OnGalleryClickListener{
    	
    }
}
