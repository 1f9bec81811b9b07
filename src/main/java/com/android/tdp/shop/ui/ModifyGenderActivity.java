/*
 * Lets the user pick one of three gender options and save it. onCreate marks the value passed in
 * the info extra and copies it into gender. Each option row clears all check marks, shows its own
 * mark and sets gender to 1, 2 or 0. The save button in the header sends gender as genderFlag
 * under request code 8003, and a reply whose code is K-000000 closes the screen with RESULT_OK.
 * onRequestError does nothing, so a failed save leaves the screen open with no message.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.UserInfo;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/** 设置性别 */
public class ModifyGenderActivity extends NetWorkActivity implements View.OnClickListener {
	
	@ViewInject(R.id.male_layout)
	private RelativeLayout maleLayout;
	@ViewInject(R.id.male_img)
	private ImageView maleImg;
	@ViewInject(R.id.female_layout)
	private RelativeLayout femaleLayout;
	@ViewInject(R.id.female_img)
	private ImageView femaleImg;
	@ViewInject(R.id.nogender_layout)
	private RelativeLayout noGenderLayout;
	@ViewInject(R.id.nogender_img)
	private ImageView noGenderImg;
	
	/**
	 * Holds the chosen flag. It stays empty if no stored value arrives and no row is tapped, and
	 * save then sends it empty.
	 */
	private String gender = "";
	
	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		
	}

	@Override
	protected void onRequestSuccess(JSONObject results, int requestCode) {
		switch (requestCode) {
		case 8003:
			if (results != null) {
				String code =results.optString("code");
				if (!CommonUtils.isEmptyString(code) &&  code.equals("K-000000")) {
					// 设置成功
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
	public void onClick(View v) {
		// Clearing first keeps a single mark visible and lets the last tap win; for example,
		// tapping female and then male leaves gender as 1.
		switch (v.getId()) {
		case R.id.male_layout:
			clearGenderSelection();
			maleImg.setVisibility(View.VISIBLE);
			gender = "1";
			break;
		case R.id.female_layout:
			clearGenderSelection();
			femaleImg.setVisibility(View.VISIBLE);
			gender = "2";
			break;
		case R.id.nogender_layout:
			clearGenderSelection();
			noGenderImg.setVisibility(View.VISIBLE);
			gender = "0";
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_gender);
		// 设置状态栏颜色
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
		// 初始化注解
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "设置性别");
		setHeadRightText(true, "保存");
		
		// These rows use this activity's onClick rather than @OnClick, so they are wired here,
		// after inject has filled the fields.
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		noGenderLayout.setOnClickListener(this);
		// All marks are hidden before the stored value is applied, so a stored value outside 1, 2
		// and 0 shows no mark.
		clearGenderSelection();
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("info");
		if (userInfo != null && !CommonUtils.isEmptyString(userInfo.getGender())) {
			if (userInfo.getGender().equals("1")) {
				maleImg.setVisibility(View.VISIBLE);
			} else if (userInfo.getGender().equals("2")) {
				femaleImg.setVisibility(View.VISIBLE);
			} else if (userInfo.getGender().equals("0")) {
				noGenderImg.setVisibility(View.VISIBLE);
			}
			// The stored value is copied even when it matches none of the three flags, so saving
			// without a tap sends it back unchanged.
			gender = userInfo.getGender();
		}
	}
	
	/**
	 * 保存
	 */
	@OnClick(R.id.head_right)
	public void save(View v) {
		// gender travels as the genderFlag query parameter of a GET, under request code 8003.
		request(HttpRequest.HttpMethod.GET, "https://a.shop.example/customers/gender", new String[] { "genderFlag" }, new String[] { gender },
				8003, false, true);
	}
	
	/**
	 * 清空原来的选中
	 */
	private void clearGenderSelection() {
		maleImg.setVisibility(View.GONE);
		femaleImg.setVisibility(View.GONE);
		noGenderImg.setVisibility(View.GONE);
	}
}
