/*
 * Signs a user in with a phone number and a password. login checks both fields and posts them
 * under request code 4002. When the reply's code is K-000000, onRequestSuccess saves the returned
 * token, sets RESULT_OK and closes the screen. The other buttons open password recovery or
 * registration, or send the same authorization request through the WXAPI object shared in
 * MyApplication, and request errors are shown as toasts.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/** 密码登录 */
public class LoginPasswordActivity extends NetWorkActivity {
	
	@ViewInject(R.id.mebile_et)
	private EditText mobileInput;
	
	@ViewInject(R.id.password_et)
	private EditText passwordInput;
	
	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		ToastUtil.showToast(LoginPasswordActivity.this, message);
	}

	@Override
	protected void onRequestSuccess(JSONObject results, int requestCode) {
		// Only 4002 is handled. A reply with any other code field shows no message and leaves the
		// screen open.
		switch (requestCode) {
		case 4002:
			if (results != null) {
				String code =results.optString("code");
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					//登录成功
					JSONObject jsonObject = results.optJSONObject("data");
					if (jsonObject != null) {
						String token = jsonObject.optString("token");
						//保存token
						UserSession.saveToken(token);
					}
					// RESULT_OK depends only on the code check, so it is set even when data
					// carries no token.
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
	@OnClick(R.id.head_right)
	public void back(View view) {
		finish();
	}
	
	/**
	 * 忘记密码
	 */
	@OnClick(R.id.forget_pw)
	public void forgetPW(View v) {
		// Recovery opens on top of this screen, and this screen stays in the stack, so pressing
		// back returns here.
		startActivity(new Intent(LoginPasswordActivity.this, FrogetPwActivity.class));
	}
	
	/**
	 * 登录
	 */
	@OnClick(R.id.login_btn)
	public void login(View v) {
		// These are the same checks as on the SMS screen: 13800000000 passes, while a 12-character
		// entry or a leading 2 is rejected with a toast.
		String mobile = mobileInput.getText().toString();
    	if (CommonUtils.isEmptyString(mobile)) {
    		ToastUtil.showToast(LoginPasswordActivity.this, "请输入手机号");
			return;
		}
    	//校验手机号码
    	if (!(mobile.startsWith("1") && mobile.length() == 11)) {
    		ToastUtil.showToast(LoginPasswordActivity.this, "请输入正确的手机号");
    		return;
    	}
    	String password = passwordInput.getText().toString();
    	// The password is only checked for being empty; no length or character rule is applied
    	// here.
    	if (CommonUtils.isEmptyString(password)) {
    		ToastUtil.showToast(LoginPasswordActivity.this, "请输入密码");
			return;
		}
    	// The phone number is sent under the field name user, whereas the SMS login sends it as
    	// phone.
    	setBodyParams(new String[] {"user", "password"}, new String[] {mobile, password });
    	// 登录
		request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customer/login", 4002, false, true);
	}

	/**
	 * 跳微信登录界面
	 */
	@OnClick(R.id.two_code)
	public void wechatLogin(View v) {
		// 判断微信是否安装
		if (MyApplication.api == null) {
			// Reuses the API object shared through MyApplication, or creates it on first use.
			MyApplication.api = WXAPIFactory.createWXAPI(this, MyApplication.wxAppId, true);
		}
		boolean isInstalled = MyApplication.api.isWXAppInstalled();
		if (!isInstalled) {
			ToastUtil.showToast(LoginPasswordActivity.this, "您手机尚未安装微信，请安装后再登录");
			return;
		}
		// Registration happens only after the install check has passed.
		MyApplication.api.registerApp(MyApplication.wxAppId);
		// 发送请求
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_xb_live_state";
		MyApplication.api.sendReq(req);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
		// 初始化注解
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadRightIcon(true, R.mipmap.pic_delete);
		setHeadTitle(true, "密码登录", getResources().getColor(R.color.black_color));
	}
	
	@OnClick(R.id.register)
	public void registerBtn(View v) {
		// 跳转到注册界面
		Intent intent = new Intent(LoginPasswordActivity.this, RegisterActivity.class);
		startActivity(intent);
	}
}
