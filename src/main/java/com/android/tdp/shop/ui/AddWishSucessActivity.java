/*
 * Shows the confirmation screen after a wish is saved and offers three exits. Back closes the
 * screen, the home button hands the main screen class to the application's openActivity, and the
 * list button opens the wish list and finishes this screen. Its network callbacks are empty
 * because it sends no requests of its own.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class AddWishSucessActivity extends NetWorkActivity {

    @Override
    protected void onRequestSuccess(JSONObject data, int requestCode) {

    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }
    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }
    @OnClick(R.id.btn_top_heap)
    public void backhome(View view) {
        MyApplication.getInstance().openActivity(MainActivity.class,  this);

    }
    @OnClick(R.id.btn_heart_look_list)
    public void checkList(View view) {
        Intent intent=new Intent(this,WishesListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the same status bar and header setup as the wish form; injection after setContentView
     * binds the three click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wish_sucess);
        //将状态栏颜色设置成和应用的背景色一样的颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //注入View
        ViewUtils.inject(this);
        //将该活动添加到活动管理器中
        MyApplication.getInstance().addActivity(this);
        //设置头部左侧返回键图标和点击事件
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //设置头部标题
        setHeadTitle(true, "成功");
    }
}
