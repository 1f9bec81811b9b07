/*
 * First step of the password change: shows the phone number passed in, sends an SMS code to it,
 * then verifies the code the user types. A send tap POSTs the phone under request code 8008. A
 * "K-000000" reply starts a 60-second CodeCountDownTimer, which disables the send button and shows
 * the seconds left. A next tap POSTs the phone and the code under 8009; a matching reply opens
 * ModifyPwNextActivity with the same "mobile" extra and closes this screen. The timer lives in
 * codeTimer so onDestroy can cancel it.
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
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 修改密码，第一步 输入验证码
 */

public class ModifyPwStepActivity extends NetWorkActivity {

    @ViewInject(R.id.phone_number)
    private TextView phoneView;       // 手机
    @ViewInject(R.id.captcha_code)
    private EditText captchaInput;    //验证码
    @ViewInject(R.id.send_tv)
    private TextView sendCodeView;    //获取验证码按钮

    private String mobile;            // 手机号
    private String captcha;           // 验证码
    /**
     * A new timer is created on every successful send, so this holds only the latest one.
     */
    private CodeCountDownTimer codeTimer; // 验证码倒计时，离开页面时取消
    // CountDownTimer类实现验证码60s倒计时重发的功能
    private class CodeCountDownTimer extends CountDownTimer {
        /**
         * Counted down by the class itself on each tick rather than taken from
         * millisUntilFinished; it starts at the seconds given to the constructor.
         */
        private int remainingSeconds;

        public CodeCountDownTimer(int seconds) {
            // For 60 seconds this makes a 60000 ms timer that ticks every 1000 ms.
            super(seconds * 1000L, 1000L); //第一个参数是倒计时的时间 第二个参数是OnTick每次减少的间隔时间
            remainingSeconds = seconds;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //每秒更新剩余秒数，倒计时期间按钮不可点击
            remainingSeconds = remainingSeconds - 1;
            // With 60 seconds the first tick shows "59s"; the label follows the number of ticks
            // received, not the exact time left.
            sendCodeView.setText(remainingSeconds + "s");
            sendCodeView.setBackgroundResource(R.drawable.btn_gray_circle);
            // While the countdown runs the button ignores taps, so no second send request goes
            // out.
            sendCodeView.setClickable(false);
            sendCodeView.setFocusable(false);
        }

        @Override
        public void onFinish() {
            // Puts back the text, colour, background and clickability that onTick changed.
            sendCodeView.setText("获取验证码");
            sendCodeView.setTextColor(Color.WHITE);
            sendCodeView.setBackgroundResource(R.drawable.btn_red_circle);
            sendCodeView.setClickable(true);
            sendCodeView.setFocusable(true);
            cancel();//倒计时结束，关闭
        }
    }

    /**
     * 发送验证码
     */
    @OnClick(R.id.send_tv)
    public void sendCode(View view) {
        // Uses the number that came with the intent; this screen has no field for entering another
        // one.
        sendSmsCode(mobile);
    }

    /**
     * 验证码请求
     */
    private void sendSmsCode(String mobile) {
        setBodyParams(new String[]{"phone"},new String[]{mobile});
        request(HttpRequest.HttpMethod.POST, "http://api.shop.example/customers/security/password/send/smsverifycode", 8008, false, true);
    }

    /**
     * 下一步
     */
    @OnClick(R.id.commit)
    public void ensure(View view){
        captcha = captchaInput.getText().toString();
        // An empty code only shows a toast and sends nothing.
        if (CommonUtils.isEmptyString(captcha)) {
            CommonUtils.showToast(this, "请输入验证码");
        }else {
            verifySmsCode(mobile,captcha);
        }
    }

    /**
     * 验证验证码
     */
    private void verifySmsCode(String mobile,String captcha){
        setBodyParams(new String[]{"phone","smsVerifyCode"},new String[]{mobile,captcha});
        request(HttpRequest.HttpMethod.POST, "http://api.shop.example/customers/security/password/validate/smsverifycode", 8009, false, true);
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
        setContentView(R.layout.activity_modify_pw_step);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "修改密码");
        Intent i = getIntent();
        // The number is both displayed and reused for both requests; a missing extra leaves it
        // null.
        mobile = i.getStringExtra("mobile");
        phoneView.setText(mobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // codeTimer stays null until a send succeeds; cancelling stops ticks that would otherwise
        // update views of a destroyed screen.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        switch (requestCode) {
            case 8008: //发送验证码
                if (result != null) {
                    String code = result.optString("code");
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        // The button stays clickable until this timer delivers its first tick.
                        codeTimer = new CodeCountDownTimer(60);
                        codeTimer.start();
                    }
                }
                break;
            case 8009: // 验证验证码
                if (result != null) {
                    String code = result.optString("code");
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        Intent i = new Intent(this, ModifyPwNextActivity.class);
                        // The number must be passed forward because ModifyPwNextActivity sends it
                        // as "phone" with the new password.
                        i.putExtra("mobile", mobile);
                        startActivity(i);
                        // Finishing this step means Back from the next screen does not return to
                        // code entry.
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }
}
