/*
 * Shows the paths in a full-screen pager, with a "current/total" title kept up to date by a page
 * listener. A delete removes the current path from the activity's own list, stores the remaining
 * list as the result and tells the adapter. The adapter's POSITION_NONE then rebuilds every page
 * from the shortened list, and the activity closes once no path is left.
 */
package com.welretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.android.tdp.shop.R;
import com.welretia.util.ImageLoader;

/**
 * 大图浏览: extras "CCwantPhotoList" (the paths) and "CCwantPhotoPosition" (the page shown first).
 * After a delete it answers RESULT_OK with "result", the ArrayList of the remaining paths;
 * without one the result stays RESULT_CANCELED.
 */
public class CCwantPhotoBrowserActivity extends Activity {
    private ArrayList<String> photos;
    private ViewPager pager;
    private TextView titleText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccwant_activity_photo_browser);
        // Copies the extra into this activity's own list, which deletes shorten and the adapter
        // reads on every call.
        photos = new ArrayList<String>((List<String>) getIntent().getSerializableExtra("CCwantPhotoList"));
        titleText = (TextView) findViewById(R.id.ccwant_tv_title);
        TextView deleteText = (TextView) findViewById(R.id.ccwant_tv_right);
        deleteText.setText("删除");
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        findViewById(R.id.ccwant_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager = (ViewPager) findViewById(R.id.ccwant_vp_photo);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(CCwantPhotoBrowserActivity.this);
                // Loads at the large size through the shared loader, which decodes off the main
                // thread.
                ImageLoader.getInstance(CCwantPhotoBrowserActivity.this).displayLargeImage(photos.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // 删除后重建全部页面
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("CCwantPhotoPosition", 0));
        // Needed for page 0, where setCurrentItem selects no new page and so the listener is not
        // called.
        updateTitle();
    }

    private void updateTitle() {
        // Index 2 of 5 paths shows "3/5".
        titleText.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        // The int argument removes by index, so the path on screen is the one dropped.
        photos.remove(pager.getCurrentItem());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result", photos);
        // The result is set again on every delete, so the last call carries the final list.
        // Removing the only path returns RESULT_OK with an empty list.
        setResult(RESULT_OK, intent);
        pager.getAdapter().notifyDataSetChanged();
        if (photos.isEmpty()) {
            finish();
            return;
        }
        updateTitle();
    }
}
