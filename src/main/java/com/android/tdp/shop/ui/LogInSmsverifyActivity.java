/*
 * Signs a user in with a phone number and an SMS code. getCode checks the number and posts it
 * under request code 4000, and login posts the number and the typed code under 4001. Both replies
 * come back through onRequestSuccess. After a successful send it starts a 60-second lock on the
 * get-code button, and after a successful login it saves the returned token and closes the screen.
 * The other buttons open password login or registration, or send an authorization request through
 * the WXAPI object shared in MyApplication.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/** 短信验证码登录 */
public class LogInSmsverifyActivity extends NetWorkActivity {

	@ViewInject(R.id.mebile_et)
	private EditText mobileInput;
	
	@ViewInject(R.id.sms_code_et)
	private EditText smsCodeInput;
	
	@ViewInject(R.id.get_code)
	private TextView getCodeButton;
	
	/**
	 * Shows the server message for either request code. The countdown only starts on success, so
	 * after a failed send the button stays clickable and the user can retry at once.
	 */
	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		ToastUtil.showToast(LogInSmsverifyActivity.this, message);
	}

	@Override
	protected void onRequestSuccess(JSONObject results, int requestCode) {
		// Request codes tie each reply to its call: 4000 comes from getCode and 4001 from login. A
		// reply counts only when its code field equals K-000000, and any other code is dropped
		// without a message.
		switch (requestCode) {
		case 4000:
			if (results != null) {
				String code =results.optString("code");
				// Starting the countdown only here keeps the button usable until the server
				// confirms the send.
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//发送成功
					new SmsCodeCountDown(60).start();
				} 
			}
			break;
		case 4001:
			if (results != null) {
				String code =results.optString("code");
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//验证成功
					//登录成功
					JSONObject jsonObject = results.optJSONObject("data");
					// The token is saved only when a data object is present, but the screen closes
					// either way.
					if (jsonObject != null) {
						String token = jsonObject.optString("token");
						//保存token
						UserSession.saveToken(token);
					}
					// Finishes without calling setResult, unlike the password screen, which sets
					// RESULT_OK first.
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
	@OnClick(R.id.head_right)
	public void back(View view) {
		finish();
	}

	/**
	 * 获取验证码
	 */
	@OnClick(R.id.get_code)
	public void getCode(View v) {
		// Checks run before any request. An empty field or input that is not 11 characters
		// starting with 1 stops here with a toast; for example, 13800000000 passes, while
		// 1380000000 (10 characters) or 23800000000 fails.
		String mobile = mobileInput.getText().toString();//输入的手机号码
    	if (CommonUtils.isEmptyString(mobile)) {
    		ToastUtil.showToast(LogInSmsverifyActivity.this, "请输入手机号");
			return;
		}
    	//校验手机号码
    	if (!(mobile.startsWith("1") && mobile.length() == 11)) {
    		ToastUtil.showToast(LogInSmsverifyActivity.this, "请输入正确的手机号");
    		return;
    	}
    	// The body is set before request is issued, with phone as its only field.
    	setBodyParams(new String[] {"phone" }, new String[] {mobile });
		// 发送短信
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customer/login/sms", 4000, false, true);
	}
	
	/**
	 * Locks the get-code button for the given number of seconds. Each tick disables it and shows
	 * the seconds left, and onFinish restores its normal look and enables it again.
	 */
	private class SmsCodeCountDown extends CountDownTimer {

		private int second;//倒计时的总时长

		public SmsCodeCountDown(int second){
			// Both arguments are in milliseconds, so 60 becomes 60000 ms with one tick every 1000
			// ms. The long literal keeps the product in long arithmetic.
			super(second * 1000L, 1000L);
			this.second = second;
		}

		@Override
		public void onFinish() {
			getCodeButton.setBackgroundResource(R.mipmap.code_lab);
			getCodeButton.setTextColor(getResources().getColor(R.color.white));
			getCodeButton.setText(getResources().getString(R.string.get_verification_code));
			getCodeButton.setClickable(true);
			getCodeButton.setFocusable(true);
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The label counts its own ticks instead of reading millisUntilFinished, so starting
			// from 60 it shows 59, then 58, and so on.
			--second;
			getCodeButton.setText(second + " 秒后重获");
			getCodeButton.setTextColor(getResources().getColor(R.color.red_color));
			getCodeButton.setBackgroundResource(R.mipmap.code_lab_press);
			getCodeButton.setClickable(false);
			getCodeButton.setFocusable(false);
		}

	}

	/**
	 * 密码登录
	 */
	@OnClick(2131558637)
	public void loginWithPw(View v) {
		startActivity(new Intent(LogInSmsverifyActivity.this, LoginPasswordActivity.class));
		finish();
	}

	/**
	 * 登录
	 */
	@OnClick(R.id.login_btn)
	public void login(View v) {
		// login repeats the phone checks from getCode, because the field can be edited after a
		// code has been sent.
		String mobile = mobileInput.getText().toString();
    	if (CommonUtils.isEmptyString(mobile)) {
    		ToastUtil.showToast(LogInSmsverifyActivity.this, "请输入手机号");
			return;
		}
    	//校验手机号码
    	if (!(mobile.startsWith("1") && mobile.length() == 11)) {
    		ToastUtil.showToast(LogInSmsverifyActivity.this, "请输入正确的手机号");
    		return;
    	}
    	String smsCode = smsCodeInput.getText().toString();
    	if (CommonUtils.isEmptyString(smsCode)) {
    		ToastUtil.showToast(LogInSmsverifyActivity.this, "请输入验证码");
			return;
		}
    	setBodyParams(new String[] {"phone", "smsVerifyCode"}, new String[] {mobile, smsCode });
    	// 校验短信验证码
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customer/loginByPhone", 4001, false, true);
	}

	/**
	 * 跳微信登录界面
	 */
	@OnClick(R.id.two_code)
	public void wechatLogin(View v) {
		// 判断微信是否安装
		if (MyApplication.api == null) {
			// The API object is created on first use and stored in MyApplication, so later taps on
			// either login screen reuse it.
			MyApplication.api = WXAPIFactory.createWXAPI(this, MyApplication.wxAppId, true);
		}
		boolean isInstalled = MyApplication.api.isWXAppInstalled();
		if (!isInstalled) {
			ToastUtil.showToast(LogInSmsverifyActivity.this, "您手机尚未安装微信，请安装后再登录");
			return;
		}
		// Registration comes after the install check and before sendReq, so nothing is sent when
		// the app is absent.
		MyApplication.api.registerApp(MyApplication.wxAppId);
		// 发送请求
		SendAuth.Req req = new SendAuth.Req();
		// The state string comes back with the authorization response, which lets the response
		// handler match it to this request.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_xb_live_state";
		MyApplication.api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
		// 初始化注解
		ViewUtils.inject(this);
		// ViewUtils.inject above fills the @ViewInject fields and binds the @OnClick methods, so
		// no view field may be used before that call.
		MyApplication.getInstance().addActivity(this);
		setHeadRightIcon(true, R.mipmap.pic_delete);
		setHeadTitle(true, "登录", getResources().getColor(R.color.black_color));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and consumes the event, with the same result as the
		// close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	@OnClick(R.id.register)
	public void registerBtn(View v) {
		// 跳转到注册界面
		Intent intent = new Intent(LogInSmsverifyActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

}
