/*
 * First step of changing the phone number. It shows the current number from the mobile extra,
 * sends a code to that number, and checks the typed code. sendCode posts the number under request
 * code 8004, and a successful reply starts a 60-second lock on the send button. ensure posts the
 * number and the code under 8005. After a successful check it opens the second step with
 * FLAG_ACTIVITY_FORWARD_RESULT and finishes, so the second step's result goes to whoever started
 * this one.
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
import com.android.tdp.shop.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/** 修改手机号（第一步） */
public class ModifyMobileStepActivity extends NetWorkActivity {
	
	@ViewInject(R.id.phone_number)
	private TextView phoneNumberView;
	
	@ViewInject(R.id.captcha_code)
	private EditText captchaInput;
	
	@ViewInject(R.id.send_tv)
	private TextView sendButton;
	
	/**
	 * Read once in onCreate and never reassigned. It is shown in a TextView, and both requests
	 * send it.
	 */
	private String mobile;
	private String captcha;
	
	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		ToastUtil.showToast(ModifyMobileStepActivity.this, message);
	}

	@Override
	protected void onRequestSuccess(JSONObject results, int requestCode) {
		// A reply counts only when its code equals K-000000; any other code is dropped without a
		// message.
		switch (requestCode) {
		case 8004:
			if (results != null) {
				String code =results.optString("code");
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//发送成功
					new SmsCodeCountDown(60).start();
				} 
			}
			break;
		case 8005:
			if (results != null) {
				String code =results.optString("code");
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//验证成功
					startActivity(new Intent(this, ModifyMobileNextActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
					finish();
				} 
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回键
	 */
	@OnClick(R.id.head_back)
	public void back(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile_step);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
		// 初始化注解
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "修改手机号");
		// If the extra is missing, mobile stays null and is displayed and sent as it is.
		mobile = getIntent().getStringExtra("mobile");
		phoneNumberView.setText(mobile);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 发送验证码
	 */
	@OnClick(R.id.send_btn)
	public void sendCode(View view) {
		// No check runs here, because the number comes from the caller. Repeated taps are blocked
		// only once a successful send starts the countdown.
		sendSmsCode(mobile);
	}
	
	/**
	 * 确定
	 */
	@OnClick(2131558613)
	public void ensure(View view) {
		captcha = captchaInput.getText().toString();
		// Only emptiness is checked; no length or character rule is applied to the code.
		if (CommonUtils.isEmptyString(captcha)) {
			CommonUtils.showToast(ModifyMobileStepActivity.this, "请输入验证码");
			return;
		}
		verifySmsCode(mobile, captcha);
	}
	
	/**
	 * 获取验证码
	 */
	private void sendSmsCode(String phone) {
		setBodyParams(new String[] { "phone" }, new String[] { phone });
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customers/security/phone/send/smsverifycode", 8004, false, true);
	}
	
	/**
	 * 校验验证码
	 */
	private void verifySmsCode(String mobile, String code) {
		setBodyParams(new String[] { "phone", "smsVerifyCode" }, new String[] { mobile, code });
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customers/security/phone/validate/smsverifycode", 8005, false, true);
	}
	
	private class SmsCodeCountDown extends CountDownTimer {
		
		private int second;//倒计时的总时长

		public SmsCodeCountDown(int second){
			// 60 seconds becomes 60000 ms in total, with a tick every 1000 ms.
			super(second * 1000L, 1000L);
			this.second = second;
		}

		@Override
		public void onFinish() {
			sendButton.setText("获取验证码");
			sendButton.setTextColor(Color.WHITE);
			sendButton.setBackgroundResource(R.drawable.btn_red_circle);
			sendButton.setClickable(true);
			sendButton.setFocusable(true);
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label counts ticks itself, so starting from 60 it shows 59s, then 58s, and so
			// on.
			--second;
			sendButton.setText(second + "s");
			sendButton.setBackgroundResource(R.drawable.btn_gray_circle);
			sendButton.setClickable(false);
			sendButton.setFocusable(false);
		}

	}
}
