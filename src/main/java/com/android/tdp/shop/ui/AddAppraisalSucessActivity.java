/*
 * Shows a confirmation screen after an appraisal is submitted. It registers itself with the
 * application's activity list and sets a back icon and a title. The back icon and the confirm
 * button both just close it, and no result is set.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.BaseActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddAppraisalSucessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_freeiden_sucess);
		StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "成功");
	}

	@OnClick(R.id.iv_back)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.ensure)
	public void ensure(View v) {
		finish();
	}
}
