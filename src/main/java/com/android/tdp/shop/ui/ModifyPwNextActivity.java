/*
 * Second step of the password change: collects a new password twice and sends it with the phone
 * number handed over by the previous step. onCreate reads the "mobile" extra. commit trims both
 * fields and stops with a toast if either is empty or they differ. Otherwise it PUTs "phone" and
 * "password" under request code 8009. A reply with code "K-000000" closes the screen, and any
 * error message from the request layer is shown as a toast.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 修改密码
 */

public class ModifyPwNextActivity extends NetWorkActivity {

    @ViewInject(R.id.new_pw)
    private EditText newPwInput;        // 输入的新密码
    @ViewInject(R.id.new_pw_again)
    private EditText newPwAgainInput;   // 再次输入的新密码
    /**
     * Set only from the "mobile" extra in onCreate and sent unchanged as "phone"; it is null if
     * the extra was absent.
     */
    String mobile;

    /**
     * 返回
     */
    @OnClick(R.id.back_ly)
    public void back(View view) {
        finish();
    }

    /**
     * 完成
     */
    @OnClick(R.id.commit)
    public void commit(View view) {
        // Because of the trim, a password of only spaces counts as empty, and leading or trailing
        // spaces are never sent.
        String pw = newPwInput.getText().toString().trim();
        String pwAgain = newPwAgainInput.getText().toString().trim();

        if (CommonUtils.isEmptyString(pw)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        if (CommonUtils.isEmptyString(pwAgain)) {
            ToastUtil.showToast(this, "请再次输入密码");
            return;
        }

        // The checks run in order (first field empty, second empty, mismatch), so only the first
        // problem is shown; "abc" against "abd" gets past both empty checks and shows the mismatch
        // toast.
        if (!pwAgain.equals(pw)) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
            return;
        }

        // Past the equality check pw and pwAgain hold the same text, so sending pwAgain sends the
        // confirmed password.
        setBodyParams(new String[]{"phone", "password"}, new String[]{mobile, pwAgain});
        request(HttpRequest.HttpMethod.PUT, "http://api.shop.example/customers/security/password/setpassword", 8009, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw_next);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "修改密码");

        Intent i = getIntent();
        mobile = i.getStringExtra("mobile");
    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        switch (requestCode) {
            // Request codes are compared only within this activity, so 8009 here refers to the
            // set-password request above.
            case 8009: // 设置密码
                if (result != null) {
                    String code = result.optString("code");
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        ToastUtil.showToast(this, message);
    }
}
