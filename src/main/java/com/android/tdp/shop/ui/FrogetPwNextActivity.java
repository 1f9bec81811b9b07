/*
 * Takes the phone number verified on the previous screen and lets the user set a new password for
 * it. commit checks that both password fields are filled and equal, then posts the phone and
 * password under request code 2000. A successful answer opens LoginPasswordActivity through
 * MyApplication and closes this screen; errors are shown as toasts.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class FrogetPwNextActivity extends NetWorkActivity {
    @ViewInject(R.id.password_first)
    private EditText passwordFirst;
    @ViewInject(R.id.password_ensure)
    private EditText passwordEnsure;
    /**
     * Read from the phone_num extra in onCreate. It is null if the launching intent lacked that
     * extra.
     */
    String phone;
    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.commit)
    public void commit(View view) {
        String passwordF = passwordFirst.getText().toString();
        String passwordE = passwordEnsure.getText().toString();
        // Checks run in order and stop at the first failure: empty first field, empty second
        // field, then a mismatch. For example, abc and abd pass the first two checks and fail the
        // third.
        if (CommonUtils.isEmptyString(passwordF)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        } else if (CommonUtils.isEmptyString(passwordE)) {
            ToastUtil.showToast(this, "请再次输入密码");
            return;
        } else if (!passwordE.equals(passwordF)) {
            ToastUtil.showToast(this, "两次输入的密码不一样");
            return;
        } else {
            // The confirmed password is sent; after the equality check it is the same as the first
            // entry.
            setBodyParams(new String[]{"phone", "password"}, new String[]{phone, passwordE});
            request(HttpRequest.HttpMethod.POST, "https://api.shop.example/customer/refundpwd/setpassword", 2000, false, true);
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        ToastUtil.showToast(this,message);
    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        switch (requestCode) {
            case 2000:
                if (result != null) {
                    String code = result.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // Only the K-000000 code moves on to login. Any other code leaves the user
                        // on this screen with no message.
                        MyApplication.getInstance().openActivity(LoginPasswordActivity.class, this);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froget_pw_next);

        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "忘记密码");
        // The phone is read after setup and used only when commit builds the request body.
        phone = getIntent().getStringExtra("phone_num");
    }
}
