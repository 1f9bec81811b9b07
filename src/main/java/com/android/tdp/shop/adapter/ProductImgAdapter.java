/*
 * Pages a product's GoodsImage list in a ViewPager, one page per image, loading each image's
 * artwork URL with Glide. A tap reports the tapped position together with the list. The list and
 * the click listener are fixed at construction, and the list is held as given, not copied.
 */
package com.android.tdp.shop.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ProductImgAdapter extends PagerAdapter {
    public interface ProductImageClickListener {
        void onImageClick(int position, List<GoodsImage> images);
    }

    private Activity activity;
    private List<GoodsImage> images;
    private LayoutInflater inflater;
    private ProductImageClickListener clickListener;

    public ProductImgAdapter(Activity activity, List<GoodsImage> images, ProductImageClickListener clickListener) {
        this.activity = activity;
        this.images = images;
        this.inflater = LayoutInflater.from(activity);
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // Reads the held list directly, so the list must not be null when the pager asks for the
        // count.
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, added to the container by hand, and returned as the page key
        // that isViewFromObject checks.
        View layout = inflater.inflate(R.layout.banner_item, null);
        ImageView banner = (ImageView) layout.findViewById(R.id.banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the captured position and the same list the adapter pages, so the
                    // receiver can index into it.
                    clickListener.onImageClick(position, images);
                }
            }
        });
        // Glide loads an image only when the entry exists and has a non-empty artwork URL;
        // otherwise the page gets no image.
        if (images != null && images.get(position) != null &&
                !CommonUtils.isEmptyString(images.get(position).getArtworkUrl())) {
            Glide.with(activity)
                    .load(images.get(position).getArtworkUrl())
                    .into(banner);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
