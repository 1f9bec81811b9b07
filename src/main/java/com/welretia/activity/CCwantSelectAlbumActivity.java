/*
 * Lists the device's image folders and, after a folder is tapped, that folder's images in a grid;
 * both live in this activity, and the back key and back button return from the grid to the list.
 * Taps in the grid toggle a path in selected, an add is refused once max is reached, and the done
 * text shows the count. Done returns the selection, while in only_one mode the first added path
 * returns at once. The grid adapter reads images and selected directly, so both are changed in
 * place and followed by notifyDataSetChanged.
 */
package com.welretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.tdp.shop.R;
import com.welretia.model.ImageBucket;
import com.welretia.model.ImageItem;
import com.welretia.util.ImageBucketQuery;
import com.welretia.util.ImageDateSorter;
import com.welretia.util.ImageLoader;
import com.welretia.util.ImageSorter;

/**
 * 相册选图: the device's pictures by folder. Extras: "only_one" (the first tap returns it) or
 * "size" (photos the caller already has; 6 in all). Answers RESULT_OK with "result", an
 * ArrayList of the chosen file paths.
 */
public class CCwantSelectAlbumActivity extends Activity {
    private List<ImageBucket> buckets;
    private List<ImageItem> images = new ArrayList<ImageItem>();
    private ArrayList<String> selected = new ArrayList<String>();
    private boolean onlyOne;
    private int max;
    private ListView bucketList;
    private GridView imageGrid;
    private TextView titleText;
    private TextView doneText;
    private BaseAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccwant_activity_select_album);
        onlyOne = getIntent().getBooleanExtra("only_one", false);
        // For example, size 2 leaves room for 4 more. A size of 6 or more makes max 0 or less, so
        // every pick is refused.
        max = onlyOne ? 1 : 6 - getIntent().getIntExtra("size", 0);
        ImageBucketQuery query = new ImageBucketQuery();
        // init must run before queryBuckets.
        query.init(this);
        buckets = query.queryBuckets();
        Collections.sort(buckets, new ImageSorter().getComparator());

        titleText = (TextView) findViewById(R.id.ccwant_tv_title);
        titleText.setText("相册");
        doneText = (TextView) findViewById(R.id.ccwant_tv_right);
        // Shows "完成(0/max)" before any pick.
        updateDone();
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done can return an empty list when nothing was picked.
                finishWithResult();
            }
        });
        findViewById(R.id.ccwant_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so an open grid returns to the folder list before
                // the activity closes.
                onBackPressed();
            }
        });

        bucketList = (ListView) findViewById(R.id.ccwant_lv_bucket);
        bucketList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return buckets.size();
            }

            @Override
            public Object getItem(int position) {
                return buckets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(CCwantSelectAlbumActivity.this).inflate(R.layout.ccwant_item_bucket, parent, false);
                }
                ImageBucket bucket = buckets.get(position);
                // Each bucket's first image is its cover, so buckets must not be empty.
                ImageLoader.getInstance(CCwantSelectAlbumActivity.this).displayImage(bucket.imageList.get(0).imagePath,
                        (ImageView) convertView.findViewById(R.id.ccwant_iv_cover));
                ((TextView) convertView.findViewById(R.id.ccwant_tv_bucket)).setText(bucket.bucketName + "(" + bucket.count + ")");
                return convertView;
            }
        });
        bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(buckets.get(position));
            }
        });

        imageGrid = (GridView) findViewById(R.id.ccwant_gv_image);
        imageAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The check mark text is set only when a cell view is inflated; recycled views
                    // keep it.
                    convertView = LayoutInflater.from(CCwantSelectAlbumActivity.this).inflate(R.layout.ccwant_item_image, parent, false);
                    ((TextView) convertView.findViewById(R.id.ccwant_tv_mark)).setText("✓");
                }
                String path = images.get(position).imagePath;
                ImageLoader.getInstance(CCwantSelectAlbumActivity.this).displayImage(path,
                        (ImageView) convertView.findViewById(R.id.ccwant_iv_image));
                // Set on every bind, because a recycled cell may come from a selected image.
                convertView.findViewById(R.id.ccwant_tv_mark).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position).imagePath);
            }
        });
    }

    private void showBucket(ImageBucket bucket) {
        // Refills the same list object that the grid adapter reads, so no new adapter is needed.
        images.clear();
        images.addAll(bucket.imageList);
        // 新图在前
        ImageDateSorter sorter = new ImageDateSorter();
        sorter.setSortKey(ImageDateSorter.DateSortKey.dateOrder);
        Collections.sort(images, sorter.getComparator());
        imageAdapter.notifyDataSetChanged();
        titleText.setText(bucket.bucketName);
        // Grid and list are swapped by visibility, and onBackPressed checks the grid's visibility
        // to decide what back does.
        bucketList.setVisibility(View.GONE);
        imageGrid.setVisibility(View.VISIBLE);
    }

    private void pick(String path) {
        // remove returning true means the path was selected, so the tap deselects it and skips the
        // limit check; the cap only applies to adding. With max 4 and 4 chosen, a fifth new path
        // only gets the toast.
        if (!selected.remove(path)) {
            if (selected.size() >= max) {
                Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
            if (onlyOne) {
                // In only_one mode, the first path added is returned at once, without refreshing
                // the grid.
                finishWithResult();
                return;
            }
        }
        imageAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneText.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Paths are in tap order, minus any that were deselected.
        intent.putStringArrayListExtra("result", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // 图片页返回到相册列表
        if (imageGrid.getVisibility() == View.VISIBLE) {
            imageGrid.setVisibility(View.GONE);
            bucketList.setVisibility(View.VISIBLE);
            titleText.setText("相册");
        } else {
            // No result is set on this path, so the caller gets RESULT_CANCELED.
            super.onBackPressed();
        }
    }
}
