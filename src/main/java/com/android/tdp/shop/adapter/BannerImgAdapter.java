/*
 * Pages a list of Banner images in a ViewPager, building one page per banner. A tap reports the
 * tapped position together with the whole list. The adapter owns the list: setBanners and
 * clearBanners replace or empty it and then call notifyDataSetChanged so the pager refreshes its
 * count.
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
import com.android.tdp.shop.model.Banner;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerImgAdapter extends PagerAdapter {
    private List<Banner> banners;
    private BannerClickListener clickListener;
    private LayoutInflater inflater;
    private Activity activity;

    public interface BannerClickListener {
        void onBannerClick(int position, List<Banner> banners);
    }

    public BannerImgAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(this.activity);
        banners = new ArrayList<>();
    }


    public void clearBanners() {
        if(banners != null){
            banners.clear();
        }
        notifyDataSetChanged();
    }

    public void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBanners(List<Banner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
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
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, added to the container by hand below, and then returned as the
        // page key.
        View layout = inflater.inflate(R.layout.banner_item, null);
        ImageView banner = (ImageView) layout.findViewById(R.id.banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The handler captures this page's position and passes the live internal list,
                    // so the receiver can look up the banner itself.
                    clickListener.onBannerClick(position, banners);
                }
            }
        });
        // An image is requested only when the entry exists and has a non-empty img; otherwise no
        // image is loaded for the page.
        if (banners != null && banners.get(position) != null
                && !CommonUtils.isEmptyString(banners.get(position).getImg())) {
            String img = banners.get(position).getImg();
            ImageLoader.loadImage(activity,img,R.mipmap.wallet_bg_lab,banner);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is saved, so pages are rebuilt from the current
        // list.
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
