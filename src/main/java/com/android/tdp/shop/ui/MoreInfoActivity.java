/*
 * "More" screen: shows the app version, opens two web pages in WebviewActivity and offers a call
 * to customer service. onCreate starts two GET requests, 2003 and 2004, whose replies fill
 * aboutUsUrl and dealInfoUrl from data.url; until a reply arrives, the matching row does nothing
 * when tapped. The call row first checks the CALL_PHONE permission and asks for it under request
 * code 2002 when it is missing. onRequestPermissionsResult goes on to the confirm dialog only if
 * the permission was granted. The dialog builder and animation are created once and reused for
 * every call prompt.
 */
package com.android.tdp.shop.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.view.dialog.DialogAnimation;
import com.android.tdp.shop.view.dialog.DialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 更多信息
 */

public class MoreInfoActivity extends NetWorkActivity {

    @ViewInject(R.id.version_tv)
    private TextView versionView; //app 版本标记
    /**
     * Created once in onCreate and configured again each time showCallDialog runs.
     */
    DialogBuilder dialog;
    DialogAnimation dialogAnimation;
    /**
     * Both URLs stay null until their request succeeds, and an empty "url" in the reply leaves the
     * row inert as well.
     */
    private String dealInfoUrl;   //交易须知
    private String aboutUsUrl;    //关于我们


    /**
     * 关于我们
     */
    @OnClick(R.id.about_us)
    public void aboutUs(View view){
        // A tap before the URL has loaded, or after a failed load, does nothing.
        if(!CommonUtils.isEmptyString(aboutUsUrl)){
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", aboutUsUrl);
            intent.putExtra("title", "关于我们");
            startActivity(intent);
        }

    }

    /**
     * 交易须知
     */
    @OnClick(R.id.deal_info)
    public void dealInfo(View view){
        if(!CommonUtils.isEmptyString(dealInfoUrl)){
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", dealInfoUrl);
            intent.putExtra("title", "交易须知");
            startActivity(intent);
        }
    }


    /**
     * 返回
     */
    @OnClick(R.id.back_ly)
    public void back(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "更多");
        // Built here once so that every showCallDialog call reuses the same dialog object.
        dialog = DialogBuilder.create(this);
        dialogAnimation = DialogAnimation.Fall;

        //显示应用版本
        versionView.setText("版本：" + CommonUtils.getVersionName(this));
        // Both requests go out together; onRequestSuccess tells the replies apart by task id, so
        // they can arrive in either order.
        loadUrl("http://api.shop.example/sys/aboutus",2003);
        loadUrl("http://api.shop.example/sys/instructions",2004);
    }

    /**
     * 交易须知，关于我们url获取
     */

    private void loadUrl(String url,int taskId){
        // A GET with no parameters; taskId comes back as requestCode in onRequestSuccess.
        request(HttpRequest.HttpMethod.GET, url, taskId, false, true);
    }


    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        switch (requestCode) {
            //关于我们
            case 2003: // 关于我们
                if (result != null) {
                    String code = result.optString("code");
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            // optString returns an empty string when "url" is missing, and aboutUs
                            // treats that the same as not loaded.
                            aboutUsUrl = data.optString("url");
                        }

                    }

                }
                break;
                //交易须知
            case 2004: // 交易须知
                if (result != null) {
                    String code = result.optString("code");
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            dealInfoUrl = data.optString("url");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    //拨打客服电话，未授权时先申请权限
    @OnClick(R.id.telephone)
    public void telPhone(View v){
        // Below Android 6.0 a permission declared in the manifest is reported as granted, so the
        // dialog opens directly.
        if (ContextCompat.checkSelfPermission(MoreInfoActivity.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult with code 2002; this branch
            // shows no dialog itself.
            ActivityCompat.requestPermissions(MoreInfoActivity.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    2002);
        } else {
            // The number passed here is the one CommonUtils.dialPhone dials when the user
            // confirms.
            showCallDialog("4000000000");
        }
    }

    /**
     * 显示拨打客服电话弹框
     */
    private void showCallDialog(final String phone) {
        // Since the builder is shared, every setting is applied again on each call, so nothing
        // depends on an earlier prompt.
        dialog.withTitle("确认拨打客服电话进行咨询？").withMessage("4000000000").withTextColor(getResources().getColor(R.color.normal_color)).withLineDrawable(R.drawable.dialog_line).withCancelable(true).withDuration(400).withAnimation(dialogAnimation).withCancelText("取消").withConfirmText("确定")
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before dialling so it does not stay open behind
                        // the dialler.
                        dialog.dismiss();
                        CommonUtils.dialPhone(MoreInfoActivity.this, phone);
                    }
                }).show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    // 这里返回数组是因为，有些说不定你申请的权限就不止一个
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2002: {//拨打服务电话
                // Android delivers an empty grantResults array when the request is interrupted,
                // and that case is treated as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCallDialog("4000000000");
                } else {
                    ToastUtil.showToast(this, "您拒绝了使用拨打电话权限，将无法进行咨询信息！");
                }
                break;
            }
        }
    }


}
