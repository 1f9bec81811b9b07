/*
 * Hosts the main screen: a five-tab bar, a publish action, a start-up request and a back-key exit
 * dialog. onCreate builds the tabs and sends loadStartInfo(10011). The response comes back through
 * onRequestSuccess from NetWorkActivity, where the request code picks the branch that may save a
 * token or light the message badge. Tabs 2 and 3 and the publish action send users with no stored
 * token to LogInSmsverifyActivity. Back opens a confirm dialog, and confirming calls
 * MyApplication.finishAllActivities.
 */
package com.android.tdp.shop.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.fragment.CategoryNewFragment;
import com.android.tdp.shop.fragment.HomeFragment;
import com.android.tdp.shop.fragment.MessageFragment;
import com.android.tdp.shop.fragment.PersonFragment;
import com.android.tdp.shop.ui.LogInSmsverifyActivity;
import com.android.tdp.shop.ui.SaleRequestActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.UserSession;
import com.android.tdp.shop.view.dialog.DialogAnimation;
import com.android.tdp.shop.view.dialog.DialogBuilder;
import com.lidroid.xutils.http.client.HttpRequest;
import com.startsmake.mainnavigatetabbar.widget.MainNavigateTabBar;

import org.json.JSONObject;

public class MainActivity extends NetWorkActivity {

    private MainNavigateTabBar tabBar;
    /**
     * Built once in onCreate and reconfigured on each back press.
     */
    DialogBuilder dialog;
    DialogAnimation dialogAnimation;

    /**
     * requestCode is the request code that comes back in onRequestSuccess and selects the branch there.
     */
    private void loadStartInfo(int requestCode) {
        String url = "https://a.shop.example/start/getInfo";
        request(HttpRequest.HttpMethod.GET, url, requestCode, false, true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject jobj, int requestCode) {

        // Each branch reads the response's code string. Only K-000009 or K-000000 lead to any
        // action, and a null body is ignored.
        String code;
        switch (requestCode) {
            // On K-000009 the user is sent to LogInSmsverifyActivity. Any other code does nothing.
            case 10012:
                if (jobj == null) {
                    return;
                }
                code = jobj.optString("code");

                if (!CommonUtils.isEmptyString(code) && code.equals("K-000009")) {
                    startActivity(new Intent(this, LogInSmsverifyActivity.class));
                }
                break;
            case 10011:
                if (jobj == null) {
                    return;
                }
                code = jobj.optString("code");

                if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                    JSONObject data = jobj.optJSONObject("data");
                    if (data != null) {
                        // An empty token does not overwrite the one already stored.
                        String token = data.optString("token");
                        if (!CommonUtils.isEmptyString(token)) {
                            UserSession.saveToken(token);
                        }
                        // optInt gives 0 when count is missing or not a number, so the badge turns
                        // on only for a positive count and is never turned off here. For count 3
                        // the badge shows, and for 0 it stays as it was.
                        int count = data.optInt("count");
                        if (count > 0) {
                            tabBar.setMsgAlert(true);
                        }
                    }
                }

                break;
            case 5115:
                if (jobj != null) {
                    String resultCode = jobj.optString("code");
                    if (!CommonUtils.isEmptyString(resultCode) && resultCode.equals("K-000000")) {
                        // Here the count is the data field itself, not a field inside it.
                        int msgCount = jobj.optInt("data");
                        if (msgCount > 0) {
                            tabBar.setMsgAlert(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public and taking a View so it can serve as a click handler. Any non-empty stored token
     * counts as signed in.
     */
    public void onClickPublish(View view) {
        if (!CommonUtils.isEmptyString(UserSession.getToken())) {
            startActivity(new Intent(this, SaleRequestActivity.class));
        } else {
            startActivity(new Intent(this, LogInSmsverifyActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarMode(this, false);
        MyApplication.getInstance().addActivity(this);
        tabBar = (MainNavigateTabBar) findViewById(R.id.mainTabBar);
        tabBar.onRestoreInstanceState(savedInstanceState);
        // Tabs get indexes 0 to 4 in the order they are added. Index 2 has no fragment class and
        // zero icon resources, and it is one of the two indexes the listener below checks.
        tabBar.addTab(HomeFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_tao, R.mipmap.tab_tao_press, "首页"));
        tabBar.addTab(CategoryNewFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_category, R.mipmap.tab_category_press, "分类"));
        tabBar.addTab(null, new MainNavigateTabBar.TabParam(0, 0, "发布"));
        tabBar.addTab(MessageFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_message, R.mipmap.tab_message_press, "消息"));
        tabBar.addTab(PersonFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.tab_mine, R.mipmap.tab_mine_press, "我的"));
        tabBar.setTabSelectListener(tabSelectListener);

        dialog = DialogBuilder.create(this);
        dialogAnimation = DialogAnimation.Fall;

        // Sent after the tab bar exists, because the 10011 response may call tabBar.setMsgAlert.
        loadStartInfo(10011);
    }

    private MainNavigateTabBar.OnTabSelectedListener tabSelectListener = new MainNavigateTabBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(MainNavigateTabBar.ViewHolder navigateTabBar) {
            // When tabIndex is 2 or 3 and no token is stored, the login screen opens. startActivity
            // returns at once, so the second check sees the same empty token, and the badge is only
            // touched when a token was already stored.
            if (navigateTabBar.tabIndex == 2 || navigateTabBar.tabIndex == 3) {
                if (CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(MainActivity.this, LogInSmsverifyActivity.class));
                }

                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    if (navigateTabBar.tabIndex == 2 && navigateTabBar.msgAlertView.getVisibility() == View.VISIBLE) {
                        navigateTabBar.msgAlertView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the tab bar's state goes into the same bundle that onCreate later
        // passes to tabBar.onRestoreInstanceState.
        tabBar.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, even when no dialog exists. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null) {
                dialog.withTitle("确认退出示例商城?")
                        .withTextColor(getResources().getColor(R.color.normal_color))
                        .withLineDrawable(R.drawable.dialog_line)
                        .withCancelable(true)
                        .withDuration(400)
                        .withAnimation(dialogAnimation)
                        .withCancelText("取消").withConfirmText("确定")
                        .setCancelClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the activities are finished, so it is not
                        // left attached to a closing window.
                        dialog.dismiss();
                        MyApplication.getInstance().finishAllActivities();
                    }
                }).show();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
