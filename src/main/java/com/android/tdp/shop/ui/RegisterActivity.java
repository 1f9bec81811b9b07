/*
 * Handles the first step of phone registration. getCode checks the number's format, then asks the
 * server whether the phone can be used (3000); a success chains the SMS request (3001), and that
 * success starts a 60-second countdown on the code button. nextStep checks the phone, code and
 * agreement locally, then validates the phone and code on the server (3002) and opens
 * RegisterNextstepActivity with the phone.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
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

public class RegisterActivity extends NetWorkActivity{

    @ViewInject(R.id.mobile_et)
    private EditText phoneInput;
    
    @ViewInject(R.id.check_box)
    private CheckBox agreeCheckBox;
    
    @ViewInject(R.id.sms_code_et)
    private EditText smsCodeInput;
    
    @ViewInject(R.id.get_code)
    private TextView getCodeButton;
    
    /**
     * Set from the input on each click and reused by the chained 3001 request and the next-screen
     * intent, so the SMS goes to the number that was checked in 3000.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(RegisterActivity.this);
        MyApplication.getInstance().addActivity(this);
        setHeadRightIcon(true,R.mipmap.pic_delete);
        setHeadTitle(true,"快速注册",getResources().getColor(R.color.black_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
    	// Every request error is shown as a toast with the server message.
    	ToastUtil.showToast(this,message);
    }

    @Override
    protected void onRequestSuccess(JSONObject data, int requestCode) {
    	String code,message;
        switch(requestCode){
        case 3000:
        	if(data != null){
        		code = data.optString("code");
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			// The SMS is only requested after the phone check succeeds; a failure shows
        			// the server message when there is one.
        			setBodyParams(new String[]{"phone"},new String[]{phone});
        	        request(HttpRequest.HttpMethod.POST,"https://api.shop.example/customer/registry/send/smsverifycode", 3001,false,true);
        		}
        		else{
        			message = data.optString("message");
        			if(!CommonUtils.isEmptyString(message))
        			ToastUtil.showToast(RegisterActivity.this,message);
        		}
        	}
        	break;
        case 3001:
        	if(data != null){
        		code = data.optString("code");
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			// The countdown starts only when the SMS request succeeds; its first tick
        			// disables the button.
        			new CountDownTimerSms(60).start();
        		}
        	}
        	break;
        case 3002:
        	if(data != null){
        		code = data.optString("code");
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			Intent intent = new Intent(RegisterActivity.this,RegisterNextstepActivity.class);
            		intent.putExtra("phone", phone);
                    startActivity(intent);
        		}
        		else{
        			message = data.optString("message");
        			if(!CommonUtils.isEmptyString(message))
        			ToastUtil.showToast(RegisterActivity.this,message);
        		}
        	}
        	break;
        }
    }
    
    @OnClick({R.id.head_left_btn})
    public void back(View view){
    	finish();
    }
    
    @OnClick({R.id.ll_check})
    public void check(View view){
    	agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
    }
    
    @OnClick({R.id.get_code})
    public void getCode(View view){
    	// The format check only requires 11 characters starting with "1"; it does not check that
    	// the characters are digits.
    	phone = phoneInput.getText().toString();
    	if(CommonUtils.isEmptyString(phone))
    		ToastUtil.showToast(RegisterActivity.this,"请输入手机号");
    	else if(phone.startsWith("1") && phone.length() == 11){
	        setBodyParams(new String[]{"phone"},new String[]{phone});
	        request(HttpRequest.HttpMethod.POST,"https://api.shop.example/customer/registry/checkphone", 3000,false,true);
		}else
			ToastUtil.showToast(RegisterActivity.this,"请输入正确的手机号");
    }
    
    @OnClick({R.id.rgst_next})
    public void nextStep(View view){
    	// Checks run in order: phone present, phone format, SMS code present, agreement box
    	// ticked; only the first failure is reported.
    	phone = phoneInput.getText().toString();
    	if(CommonUtils.isEmptyString(phone))
    		ToastUtil.showToast(RegisterActivity.this,"请输入手机号");
    	else if(phone.startsWith("1") && phone.length() == 11){
	    	String smsCode = smsCodeInput.getText().toString();
	    	if(CommonUtils.isEmptyString(smsCode)){
	    		ToastUtil.showToast(RegisterActivity.this,"请输入验证码");
	    	}else if(!agreeCheckBox.isChecked()){
	    		ToastUtil.showToast(RegisterActivity.this,"请确认同意该协议");
	    	}else{
	        	setBodyParams(new String[]{"phone","smsVerifyCode"},new String[]{phone,smsCode});
	            request(HttpRequest.HttpMethod.POST,"https://api.shop.example/customer/registry/validate/smsverifycode", 3002,false,true);
	    	}
		}else
			ToastUtil.showToast(RegisterActivity.this,"请输入正确的手机号");
    }
    
    
    /**
     * Counts down on the code button. secondsLeft is its own counter, lowered once per tick, so
     * with time 60 the first tick shows 59. onFinish restores the button's look and makes it
     * clickable again.
     */
    private class CountDownTimerSms extends CountDownTimer {
		private int secondsLeft;
		public CountDownTimerSms(int time) {
			// Converts the time in seconds to milliseconds, with a tick every second.
			super(time*1000L, 1000L);
			secondsLeft = time;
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
			secondsLeft--;
			getCodeButton.setText(secondsLeft + " 秒后重获");
			getCodeButton.setTextColor(getResources().getColor(R.color.red_color));
			getCodeButton.setBackgroundResource(R.mipmap.code_lab_press);
			getCodeButton.setClickable(false);
			getCodeButton.setFocusable(false);
		}
}
}
