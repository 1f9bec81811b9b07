/*
 * Second step of changing the account's phone number: the user enters a new number, requests a
 * code for it, and submits the code. sendCode checks the number and posts it under request code
 * 8006. On success, onRequestSuccess records the number as newMobile and starts a 60-second lock
 * on the send button. ensure posts newMobile with the typed code under 8007, and a successful
 * reply closes the screen with RESULT_OK.
 */
package com.android.tdp.shop.ui;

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

/** 修改手机号（第二步） */
public class ModifyMobileNextActivity extends NetWorkActivity {
	
	@ViewInject(R.id.captcha_code)
	private EditText captchaInput;
	
	@ViewInject(R.id.new_mobile)
	private EditText newMobileInput;
	
	@ViewInject(R.id.send_tv)
	private TextView sendButton;
	
	/**
	 * Set once a code has been sent to it. ensure reuses it, so the number verified is the one the
	 * code was sent to.
	 */
	private String newMobile;
	/** The number sendCode is sending a code to; it becomes newMobile once the send succeeds. */
	private String sendingMobile;
	private String captcha;
	
	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		ToastUtil.showToast(ModifyMobileNextActivity.this, message);
	}

	@Override
	protected void onRequestSuccess(JSONObject results, int requestCode) {
		switch (requestCode) {
		// 8006 is the reply to a send and 8007 the reply to a check. Only the code K-000000 counts
		// as success.
		case 8006:
			if (results != null) {
				String code =results.optString("code");
				// If a send fails, newMobile keeps the last number whose send succeeded, if there
				// was one.
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//发送成功
					newMobile = sendingMobile;
					new SmsCodeCountDown(60).start();
				} 
			}
			break;
		case 8007:
			if (results != null) {
				String code =results.optString("code");
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//验证成功
					setResult(RESULT_OK);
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
		setContentView(R.layout.activity_modify_mobile_next);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
		// 初始化注解
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "修改手机号");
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
		// sendingMobile is assigned before the checks, so it can hold rejected input, but only a
		// successful send copies it into newMobile.
		sendingMobile = newMobileInput.getText().toString();
		if (CommonUtils.isEmptyString(sendingMobile)) {
			CommonUtils.showToast(ModifyMobileNextActivity.this, "请输入新手机号");
			return;
		}
		// Accepts 11 characters starting with 1, such as 13900000000; a 10-character entry like
		// 1390000000 is rejected.
		if (!(sendingMobile.startsWith("1") && sendingMobile.length() == 11)) {
			CommonUtils.showToast(ModifyMobileNextActivity.this, "请输入正确的手机号");
			return;
		}
		sendSmsCode(sendingMobile);
	}
	
	/**
	 * 确定
	 */
	@OnClick(2131558653)
	public void ensure(View view) {
		// Only the code is read from the screen here; the number comes from newMobile, not from
		// the input field.
		captcha = captchaInput.getText().toString();
		if (CommonUtils.isEmptyString(captcha)) {
			CommonUtils.showToast(ModifyMobileNextActivity.this, "请输入验证码");
			return;
		}
		verifyNewMobile(newMobile, captcha);
	}
	
	/**
	 * 获取验证码
	 */
	private void sendSmsCode(String phone) {
		setBodyParams(new String[] { "phone" }, new String[] { phone });
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customers/security/phone/send/new/smsverifycode", 8006, false, true);
	}
	
	/**
	 * 校验验证码
	 */
	private void verifyNewMobile(String mobile, String code) {
		// The check body repeats the phone field used by the send and adds smsVerifyCode.
		setBodyParams(new String[] { "phone", "smsVerifyCode" }, new String[] { mobile, code });
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customers/security/phone/validate/binding/smsverifycode", 8007, false, true);
	}
	
	/**
	 * The same lock timer as in the first step. Each tick disables the send button and shows the
	 * seconds left, and onFinish restores the white text, red background and clickability.
	 */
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
			// Counts its own ticks, so starting from 60 the label reads 59s, then 58s, and so on.
			--second;
			sendButton.setText(second + "s");
			sendButton.setBackgroundResource(R.drawable.btn_gray_circle);
			sendButton.setClickable(false);
			sendButton.setFocusable(false);
		}

	}
}
