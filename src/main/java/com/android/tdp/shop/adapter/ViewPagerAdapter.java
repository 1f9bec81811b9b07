package com.android.tdp.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Protected, so only subclasses or the package can build it. The superclass receives a null
     * FragmentManager.
     */
    protected ViewPagerAdapter(){
        super(null);
    }
}
