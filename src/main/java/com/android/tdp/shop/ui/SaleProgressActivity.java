/*
 * Shows a consignment progress confirmation built only from intent extras. The "sucess_img" URL,
 * when present, is loaded into the image with Glide. The "time" extra fills the timestamp, or the
 * current time is used. Both back and confirm simply close the screen.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 寄卖进度
 */

public class SaleProgressActivity extends NetWorkActivity {
    @ViewInject(R.id.create_time) private TextView createTimeText;
    @ViewInject(R.id.image_view) private ImageView successImage;

    /**
     * Set once from the intent in onCreate and not read anywhere else.
     */
    private String imageUrl;

    @Override protected void onRequestError(String message, int requestCode, String errorCode) {
    }

    @Override protected void onRequestSuccess(JSONObject jo, int requestCode) {
    }

    @OnClick(R.id.back) public void back(View v) {
        finish();
    }

    /**
     * Confirm does the same as back and returns no result.
     */
    @OnClick(R.id.ensure_btn) public void ensure(View v) {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_progress);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        super.setHeadLeftIcon(true, R.mipmap.for_back_lab);
        super.setHeadTitle(true, "寄卖进度");

        imageUrl = getIntent().getStringExtra("sucess_img");
        String time = getIntent().getStringExtra("time");
        // With no URL the image view keeps whatever the layout gives it.
        if (!CommonUtils.isEmptyString(imageUrl)) {
            Glide.with(this).load(imageUrl).into(successImage);
        }
        if (!CommonUtils.isEmptyString(time)) {
            createTimeText.setText(time);
        } else {
            // The fallback uses year-month-day and 24-hour time to seconds, in the device's
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            createTimeText.setText(sdf.format(new Date()));
        }
    }
}
