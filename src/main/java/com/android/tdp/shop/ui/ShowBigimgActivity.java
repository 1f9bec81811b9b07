/*
 * Full-screen viewer for one goods image. onCreate reads the GoodsImage passed as the "img" extra
 * and loads its big URL into the zoomable PhotoView with Glide. A tap on the photo, a tap outside
 * it and the close button each finish the activity. It sends no network requests, so both request
 * callbacks do nothing.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.photoview.PhotoView;
import com.android.tdp.shop.photoview.PhotoViewAttacher;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class ShowBigimgActivity extends NetWorkActivity {
    @ViewInject(R.id.image_view)
    private PhotoView photoView;

    private GoodsImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bigimg);
        StatusBarUtil.setStatusBarMode(this, false);
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        image = (GoodsImage) getIntent().getSerializableExtra("img");
        // With no extra or an empty big URL, the viewer stays blank but still closes on a tap.
        if (image != null && !CommonUtils.isEmptyString(image.getBigUrl())) {
            Glide.with(this).load(image.getBigUrl()).into(photoView);
        }

        // Both tap callbacks finish, so any tap at all dismisses the viewer.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onOutsidePhotoTap() {
                finish();
            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }

    /**
     * 关闭
     */
    @OnClick(R.id.cancel_view)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {

    }
}
