/*
 * Shows the order amount passed in and lets the user pick one of two payment routes, then asks the
 * server to start payment for the order code. Picking a route shows its check mark and sets
 * selectedPayType. The confirm button reads that field to choose between a GET that returns a page
 * URL (7421), opened in WebviewActivity, and a POST that returns data handed to the JD Pay SDK
 * (7422). onRestart clears the choice.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.GoodsDetail;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 支付订单
 */

public class PayOrderActivity extends NetWorkActivity {
	private GoodsDetail product;
	private String orderCode;
	private String orderPrice;
	private String payId;

	@ViewInject(R.id.pay_tview)
	private TextView payAmountView;

	@ViewInject(R.id.bill_view)
	private ImageView billPayView;
	@ViewInject(R.id.jd_view)
	private ImageView jdPayView;

	/**
	 * 0 selects the GET route (7421) and 1 the POST route (7422); -1 means nothing is chosen.
	 * Each pay screen starts with none chosen, and onRestart resets it.
	 */
	private int selectedPayType = -1;	//支付方式，0：快钱， 1：京东

	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}

	@OnClick(R.id.bill_pay)
	public void billPay(View view){
		// Both marks are hidden first so only the chosen route's mark remains visible.
		resetPayViews();
		billPayView.setVisibility(View.VISIBLE);
		selectedPayType = 0;
	}

	@OnClick(R.id.jd_pay)
	public void jdPay(View view){
		resetPayViews();
		jdPayView.setVisibility(View.VISIBLE);
		selectedPayType = 1;
	}

	private void resetPayViews(){
		billPayView.setVisibility(View.INVISIBLE);
		jdPayView.setVisibility(View.INVISIBLE);
	}

	private void startPay(HttpRequest.HttpMethod method, String url, int requestCode){
		// The order code is appended to the route's base URL; for example, ".../kuaiqian/pay/"
		// with code "A1" gives ".../kuaiqian/pay/A1".
		String payUrl = url + orderCode;
		request(method, payUrl, requestCode, false, true);
	}

	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		// Errors from either route only show the server message; the selected route is kept so the
		// user can retry.
		ToastUtil.showToast(this, message);
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		switch (requestCode){
			case 7421:
				if(response != null){
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						// For this route "data" is a plain string holding the page URL; an empty
						// one leaves the user on this screen.
						String url = response.optString("data");
						if(!CommonUtils.isEmptyString(url)){
							Intent webIntent = new Intent(this, WebviewActivity.class);
							webIntent.putExtra("url", url);
							webIntent.putExtra("title", "订单支付");
							startActivity(webIntent);
						}
					}
				}
				break;
			case 7422:
				if(response != null){
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						// For this route "data" is an object; its merchant, sign and orderId
						// fields are passed to the SDK's author call along with this activity.
						JSONObject data = response.optJSONObject("data");
						if(data != null){
							String merchantId = data.optString("merchant");
							String sign = data.optString("sign");
							String ourtradeno = data.optString("orderId");
							String tradeNum = data.optString("tradeNum");

							new com.jdpaysdk.author.JDPayAuthor().author(this, ourtradeno, merchantId, "123456789", sign);
						}
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK result comes back here. Only resultCode 1024 reads the "jdpay_Result" extra, and
		// a missing intent shows a toast.
		if(data != null) {
			if(resultCode == 1024) {
				String payResult = data.getStringExtra("jdpay_Result");
			}
		}else{
			Toast.makeText(this, "返回为NULL", Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnClickListener payClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A value of -1 (no choice yet, or cleared by onRestart) sends nothing and asks the
			// user to pick a method.
			if(selectedPayType == 0){
				startPay(HttpRequest.HttpMethod.GET, "https://api.shop.example/kuaiqian/pay/", 7421);
			}else if(selectedPayType == 1){
				startPay(HttpRequest.HttpMethod.POST, "https://api.shop.example/jdpay/pay/", 7422);
			}else{
				ToastUtil.showToast(PayOrderActivity.this, "请选择一中付款方式");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);

		StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.status_bar_color));
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);

		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "支付订单");

		product = (GoodsDetail)getIntent().getSerializableExtra("product");
		// order_code goes into the pay URL. order_price is only displayed, prefixed with the yuan
		// sign, and only when it is non-empty.
		orderCode = getIntent().getStringExtra("order_code");
		orderPrice = getIntent().getStringExtra("order_price");
		payId = getIntent().getStringExtra("pay_id");

		findViewById(R.id.ensure_pay).setOnClickListener(payClickListener);

		if(!CommonUtils.isEmptyString(orderPrice)){
			payAmountView.setText("￥" + orderPrice);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// On returning to this screen, for example from the web pay page, the earlier choice is
		// dropped and the user must pick again.
		resetPayViews();
		selectedPayType = -1;
	}
}
