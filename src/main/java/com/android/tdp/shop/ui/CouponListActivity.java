/*
 * Opens the coupon screen: it sets the layout and status bar colour, binds the back button,
 * registers with the app-wide activity list and shows a header icon and title. Both request
 * callbacks are empty, so nothing is loaded here.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * Description：优惠卷
 */
public class CouponListActivity extends NetWorkActivity {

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

        setContentView(R.layout.activity_coupon_list);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Injection must follow setContentView so that back() can be bound to the header's left
        // button.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "优惠券");
    }
}
