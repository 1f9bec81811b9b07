/*
 * Shows a wish count as a row of boxed digits and offers a way to add a wish. onCreate sets the
 * header and requests the count with code 4302. On a "K-000000" reply whose data is a non-empty
 * array, onRequestSuccess clears the row and adds one styled TextView per array entry. Tapping the
 * wish item opens the add-wish screen when a session token is stored, and the SMS login screen
 * otherwise.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONObject;

public class WisherNumActivity extends NetWorkActivity {
    @ViewInject(R.id.num_item)
    private LinearLayout numItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wisher_num);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "寻宝猎人");
        loadWishCount();
    }

    /**
     * 加载宝贝数量
     */
    private void loadWishCount() {
        // The reply is routed back to onRequestSuccess by code 4302.
        request(HttpRequest.HttpMethod.GET, "http://api.shop.example/wish/countWish", 4302, false, true);
    }

    /**
     * 返回
     */
    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    /**
     * 添加心愿
     */
    @OnClick(R.id.wish_item)
    public void addWish(View view) {
        // An empty token counts as signed out, matching the empty token SettingInfoActivity stores
        // on sign-out.
        if (!CommonUtils.isEmptyString(UserSession.getToken())) {//已登录
            startActivity(new Intent(this, AddWishActivity.class));
        } else {
            startActivity(new Intent(this, LogInSmsverifyActivity.class));
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 4302:
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray dataArray = response.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            // The row is cleared only once a non-empty array has arrived, so a
                            // failed or empty reply keeps whatever digits the layout or an earlier
                            // reply left.
                            numItem.removeAllViews();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each entry becomes its own box, in array order; optString turns
                                // numeric entries into text. For example, data [1, 2, 3] yields
                                // three boxes reading 1, 2 and 3.
                                final String digit = dataArray.optString(i);
                                TextView digitView = new TextView(this);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Margins and padding are raw pixels rather than dp, while
                                // setTextSize(20) is read as sp.
                                param.setMargins(3, 0, 3, 0);
                                digitView.setLayoutParams(param);
                                digitView.setBackgroundResource(R.drawable.button_square_red_slide);
                                digitView.setGravity(Gravity.CENTER);
                                digitView.setPadding(3, 1, 3, 1);
                                digitView.setTextSize(20);
                                digitView.setTextColor(getResources().getColor(R.color.red_color_press));
                                digitView.setText(digit);
                                numItem.addView(digitView);
                            }
                        }
                    }
                }
                break;
        }
    }
}
