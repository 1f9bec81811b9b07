/*
 * Second registration step: it takes the phone number passed in the launching intent and checks
 * the two password fields locally. It then posts phone and password under request code 3003.
 * Replies come back through the NetWorkActivity callbacks. On result code "K-000000" the
 * login-by-password screen opens and this one closes; any other reply shows the server's message.
 */
package com.android.tdp.shop.ui;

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
 * 注册--设置密码
 */

public class RegisterNextstepActivity extends NetWorkActivity {
    /**
     * Both fields are filled by ViewUtils.inject in onCreate and stay null until then.
     */
    @ViewInject(R.id.pass_et) private EditText passwordEditText;
    @ViewInject(R.id.ensure_pass) private EditText ensurePassEditText;

    /**
     * Read from the "phone" intent extra; if the extra is absent this is null and is still sent in
     * the request body.
     */
    private String phone;

    /**
     * Failures show the raw message as given, whatever the request code.
     */
    @Override protected void onRequestError(String message, int requestCode, String errorCode) {
        ToastUtil.showToast(this, message);
    }

    @Override protected void onRequestSuccess(JSONObject jo, int requestCode) {
        switch (requestCode) {
            // Matches the request code passed in doneReg; other codes are ignored.
            case 3003:
                if (jo != null) {
                    String code = jo.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        MyApplication.getInstance()
                                .openActivity(LoginPasswordActivity.class, RegisterNextstepActivity.this);
                        // Finishing here means pressing back from the login screen does not come
                        // back to the password step.
                        finish();
                    } else {
                        String message = jo.optString("message");
                        // A failed reply with no message gives the user no feedback at all.
                        if (!CommonUtils.isEmptyString(message)) {
                            ToastUtil.showToast(this, message);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @OnClick(2131558880) public void back(View v) {
        finish();
    }

    @OnClick(R.id.done_btn) public void doneReg(View v) {
        // Values are trimmed first, so surrounding spaces count neither toward length nor toward
        // the match.
        String password = passwordEditText.getText().toString().trim();
        String ensurePass = ensurePassEditText.getText().toString().trim();
        // Checks run in order (empty, length, confirmation empty, match), and only the first
        // failure is toasted.
        if (CommonUtils.isEmptyString(password)) {
            ToastUtil.showToast(this, "请输入密码");
        } else {
            // Both bounds are inclusive after trimming: 5 characters fails, 6 and 18 pass, 19
            // fails.
            if (password.length() >= 6 && password.length() <= 18) {
                if (CommonUtils.isEmptyString(ensurePass)) {
                    ToastUtil.showToast(this, "请再次输入密码");
                } else {
                    if (ensurePass.equals(password)) {
                        // Names and values are paired by array index, so both arrays must keep the
                        // same order and length.
                        setBodyParams(new String[] { "phone", "password" }, new String[] { phone, password });
                        request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customer/registry/",
                                3003, false, true);
                    } else {
                        ToastUtil.showToast(this, "两次输入的密码不一致");
                    }
                }
            } else {
                ToastUtil.showToast(this, "请输入6-18位密码");
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_nextstep);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Injection must follow setContentView, because the annotated views are looked up in that
        // layout.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        super.setHeadRightIcon(true, R.mipmap.pic_delete);
        super.setHeadTitle(true, "快速注册", getResources().getColor(R.color.black_color));

        phone = getIntent().getStringExtra("phone");
    }
}
