/*
 * Shows three consignment lists as swipeable tabs under a header with a back button and title.
 * onCreate creates one fragment for each tab, stores them in the order of titles, and hands both
 * to MyPagerAdapter. The adapter maps each pager position to the fragment and title at that same
 * index. The tab strip is then bound to the pager. Both request callbacks from NetWorkActivity are
 * empty, so this screen sends no requests of its own.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.PagerSlidingTabStrip;
import com.android.tdp.shop.fragment.ConsignSalingFragment;
import com.android.tdp.shop.fragment.ConsignSoldFragment;
import com.android.tdp.shop.fragment.ConsignVerifyFragment;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsignListActivity extends NetWorkActivity {

    @ViewInject(R.id.tabs)
    PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.pager)
    ViewPager viewPager;

    /**
     * titles and fragments must stay index-aligned: getCount uses titles.length, so a title
     * without a matching fragment would make getItem fail with an index error on fragments.get.
     */
    private String[] titles = {"在售", "下架(已售)", "待审核"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {

    }

    @OnClick(R.id.head_left_btn)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before ViewUtils.inject, which fills tabStrip and viewPager
        // and binds back() by looking up their ids; until then both fields are null.
        setContentView(R.layout.activity_consign_list);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "商品");

        // Add order sets tab order: position 0 is ConsignSalingFragment, 1 is ConsignSoldFragment
        // and 2 is ConsignVerifyFragment, which matches the three entries of titles.
        ConsignSalingFragment salingFragment = new ConsignSalingFragment();
        fragments.add(salingFragment);
        ConsignSoldFragment soldFragment = new ConsignSoldFragment();
        fragments.add(soldFragment);
        ConsignVerifyFragment verifyFragment = new ConsignVerifyFragment();
        fragments.add(verifyFragment);

        // A limit of 1 keeps one page on each side of the current one; with three pages, standing
        // on the middle tab keeps all three alive.
        viewPager.setOffscreenPageLimit(1);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen, e.g. 8 px at a density of 2.0; the cast
        // truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The strip is bound after setAdapter, so the adapter that supplies page count and titles
        // is already in place.
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Being a FragmentPagerAdapter, it asks getItem only when the FragmentManager holds no
     * fragment for a position; on the first load, that returns the instances built in onCreate.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
