package com.android.tdp.shop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class HeaderBannerAdapter extends PagerAdapter {
    private List<ImageView> images;
    private int pageCount;

    public HeaderBannerAdapter(List<ImageView> images) {
        this.images = images;
        this.pageCount = images.size();
    }

    /**
     * Nothing is removed here. instantiateItem detaches and re-adds the shared views itself.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the endless position back into the real pages, for example with pageCount 3,
        // position 7 shows image 1. With a pageCount of 0 getCount is 0, so no page is built.
        int pos = position % pageCount;
        ImageView imageShow = images.get(pos);
        // The same ImageView serves many positions, and a view can have only one parent, so it is
        // detached first.
        container.removeView(imageShow);
        container.addView(imageShow);
        return imageShow;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    // no images give no page and a single page does not scroll; otherwise pages repeat endlessly
    @Override
    public int getCount() {
        return pageCount <= 1 ? pageCount : Integer.MAX_VALUE;
    }
}
