/*
 * Runs the first step of password recovery: checks a phone number, asks the server to send an SMS
 * code, then asks the server to validate the entered code. Both button taps arrive in onClick,
 * which sets body parameters and sends a request tagged 8004 (send) or 8005 (validate).
 * onRequestSuccess routes on that tag: a successful send starts a 60 second countdown that locks
 * the send button, and a successful check opens FrogetPwNextActivity with the phone number. Any
 * request error is shown as a toast.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class FrogetPwActivity extends NetWorkActivity implements View.OnClickListener {
    @ViewInject(R.id.send_tv)
    private TextView sendCodeView;
    @ViewInject(R.id.captcha_code)
    private EditText captchaInput;
    @ViewInject(R.id.phone_number)
    private EditText phoneInput;
    /**
     * Last number read from the input, refreshed on each tap. It is forwarded to the next screen
     * after a successful check.
     */
    private String phone;
    private String captcha;

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    private void sendSmsCode(String phone) {
        // Body parameters are set just before the request call, which takes no parameter arrays of
        // its own.
        setBodyParams(new String[]{"phone"}, new String[]{phone});
        request(HttpRequest.HttpMethod.POST, "https://api.shop.example/customer/refundpwd/send/smsverifycodeNoCapt", 8004, false, true);
    }

    private void verifySmsCode(String phone, String code) {
        // Sends the phone together with the typed code. The server's answer alone decides whether
        // the flow moves on.
        setBodyParams(new String[]{"phone", "smsVerifyCode"}, new String[]{phone, code});
        request(HttpRequest.HttpMethod.POST, "https://api.shop.example/customer/refundpwd/validate/smsverifycode", 8005, false, true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Shows the server or transport message for either request code. No button state is
        // changed here.
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        switch (requestCode) {
            case 8004:
                if (result != null) {
                    String code = result.optString("code");
                    // The countdown starts only after the server confirms the send, so a failed
                    // send leaves the button usable.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // 倒计时
                        new SendCodeTimer(60).start();
                    }
                }
                break;
            case 8005:
                if (result != null) {
                    String code = result.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // Leaves this screen open underneath and passes the number under the
                        // phone_num key the next screen reads.
                        Intent intent = new Intent(FrogetPwActivity.this, FrogetPwNextActivity.class);
                        intent.putExtra("phone_num", phone);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:
                phone = phoneInput.getText().toString();
                if (CommonUtils.isEmptyString(phone)) {
                    ToastUtil.showToast(this, "请输入新的手机号");
                    return;
                }
                // A number counts as valid only with exactly 11 characters and a leading 1. For
                // example, 12345 or 23456789012 is rejected before any request.
                if (phone.length() != 11 || !phone.startsWith("1")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    return;
                }
                sendSmsCode(phone);
                break;
            case R.id.commit_layout:
                captcha = captchaInput.getText().toString();
                // Both fields are read again at commit time, so the number that is sent and
                // forwarded is the one on screen now.
                phone = phoneInput.getText().toString();
                if (CommonUtils.isEmptyString(phone)) {
                    ToastUtil.showToast(this, "请输入新的手机号");
                    return;
                }
                if (phone.length() != 11 || !phone.startsWith("1")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    return;
                }
                if (CommonUtils.isEmptyString(captcha)) {
                    CommonUtils.showToast(FrogetPwActivity.this, "请输入验证码");
                    return;
                }
                verifySmsCode(phone, captcha);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froget_pw);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "忘记密码");
        // Listeners are set by hand here for the send and commit views, while the back button is
        // bound through @OnClick by the injection above.
        findViewById(R.id.send_tv).setOnClickListener(this);
        findViewById(R.id.commit_layout).setOnClickListener(this);
    }

    /**
     * Counts down on the send button. With 60 seconds and a 1000 ms interval, each tick lowers
     * secondsLeft by one, so the first tick shows 59s.
     */
    private class SendCodeTimer extends CountDownTimer {
        private int secondsLeft;// 以s为单位

        public SendCodeTimer(int totalSenconds) {
            super(totalSenconds * 1000L, 1000L);
            secondsLeft = totalSenconds;
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("获取验证码");
            sendCodeView.setTextColor(Color.WHITE);
            sendCodeView.setBackgroundResource(R.mipmap.code_lab);
            sendCodeView.setTextColor(getResources().getColor(R.color.white));
            sendCodeView.setClickable(true);
            sendCodeView.setFocusable(true);
            // Re-enables the button with its original label and background once the countdown
            // ends.
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick decrements the counter and keeps the button unclickable, so a new code
            // cannot be requested until onFinish runs.
            secondsLeft--;
            sendCodeView.setText(secondsLeft + "s");
            sendCodeView.setBackgroundResource(R.drawable.btn_gray_circle);
            sendCodeView.setTextColor(getResources().getColor(R.color.red));
            sendCodeView.setClickable(false);
            sendCodeView.setFocusable(false);
        }
    }
}
