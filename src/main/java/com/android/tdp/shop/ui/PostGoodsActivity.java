/*
 * Collects shipping details for returning an order's goods. On create it POSTs the order id to the
 * goMail endpoint (4100) and shows the return address from the reply, keeping orderNo for the
 * later submit. The user picks a courier in ExpressCompanyActivity (result 4101) and types or
 * scans the tracking number; the scanner first needs camera and storage permission. Submit posts
 * the courier, tracking number, order number and note as a JSON body (4102). Request codes keep
 * these flows apart in onRequestSuccess and onActivityResult.
 */
package com.android.tdp.shop.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.SelectOption;
import com.android.tdp.shop.model.Order2;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.altato.CommonScanActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退货
 */

public class PostGoodsActivity extends NetWorkActivity {
	/**
	 * Must stay a compile-time constant because onRequestPermissionsResult uses it as a case
	 * label.
	 */
	private final int permissionRequestCode = 4;

	@ViewInject(R.id.address_tv)
	private TextView addressView;
	@ViewInject(R.id.address_name)
	private TextView addressNameView;
	@ViewInject(R.id.address_id)
	private TextView addressIdView;
	@ViewInject(R.id.company_tv)
	private TextView companyView;
	@ViewInject(R.id.back_desc)
	private EditText backDescView;
	@ViewInject(R.id.deliver_id_tv)
	private EditText deliverIdView;

	/**
	 * Read from the "order_" extra. Without it no address request is sent, and orderNo stays null.
	 */
	Order2 order;
	private String backOrderId;
	/**
	 * Set only by the 4100 reply and sent with the submit.
	 */
	private String orderNo;

	/**
	 * The chosen courier: its code is submitted and its text is displayed. It stays null until a
	 * pick comes back, which submit checks.
	 */
	private SelectOption expressCompany;

	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}

	/**
	 * POSTs to the order's goMail path; for example, order 42 gives .../orders/42/goMail. The
	 * reply arrives as 4100.
	 */
	private void requestGoMail(String orderId){
		String url = "https://api.shop.example/orders/" + orderId + "/goMail";
		request(HttpRequest.HttpMethod.POST, url, 4100, false, true);
	}

	private void openScanner(){
		Intent scanIntent = new Intent(PostGoodsActivity.this, CommonScanActivity.class);
		scanIntent.putExtra("ScanMode", 768);
		// Request code 5 routes the scan result in onActivityResult.
		startActivityForResult(scanIntent, 5);
	}

	@OnClick(R.id.express_company)
	public void expressCompany(View view){
		Intent companyIntent = new Intent(PostGoodsActivity.this, ExpressCompanyActivity.class);
		startActivityForResult(companyIntent, 4101);
	}

	@OnClick(R.id.scan_code)
	public void scanCode(View view){
		// If both permissions are already granted the scanner opens directly. Otherwise they are
		// requested, and the scanner opens from onRequestPermissionsResult.
		if(ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
			openScanner();
		}else{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		}
	}

	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		// A failure of either the address load or the submit only shows the server message.
		ToastUtil.showToast(this, message);
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		switch (requestCode){
			case 4100:
				if(response != null){
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						JSONObject data = response.optJSONObject("data");
						if(data != null){
							String orderId = data.optString("orderId");
							// backOrderId and orderNo are kept in fields; the other values are
							// only shown in the address views.
							backOrderId = data.optString("backOrderId");
							String returnAddress = data.optString("returnAddress");
							String returnContactName = data.optString("returnContactName");
							String returnContactTel = data.optString("returnContactTel");
							String returnMail = data.optString("returnMail");
							String backOrderNo = data.optString("backOrderNo");
							orderNo = data.optString("orderNo");

							addressView.setText("地址：" + returnAddress);
							addressNameView.setText("收件人：" + returnContactName + "    " + returnContactTel);
							addressIdView.setText("邮编：" + returnMail);
						}
					}
				}
				break;
			case 4102:
				if(response != null){
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						// A reply with any other code shows nothing.
						ToastUtil.showToast(this, "信息已提交，请等待平台退款！");
					}
				}
				break;
		}
	}

	public View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String backDesc = backDescView.getText().toString();
			String deliverId = deliverIdView.getText().toString();

			// Checks run in order, courier first and then tracking number; the note may be empty.
			if(expressCompany == null){
				ToastUtil.showToast(PostGoodsActivity.this, "请选择快递公司");
			}else if(CommonUtils.isEmptyString(deliverId)){
				ToastUtil.showToast(PostGoodsActivity.this, "请输入快递单号");
			}else{
				JSONObject params = new JSONObject();
				try {
					params.put("npLogisticsNo", deliverId);
					params.put("npLogisticsName", expressCompany.getCode());
					// If the address reply has not arrived, orderNo is null, and org.json's put
					// leaves the key out of the body.
					params.put("orderNo", orderNo);
					params.put("postTerms", backDesc);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The JSON params are set before the POST for code 4102 is issued.
				setBodyJson(params);
				request(HttpRequest.HttpMethod.POST, "https://api.shop.example/order/backgoods/express", 4102, true, true);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case 5:
				// The scanned "result" string replaces the tracking number.
				if(resultCode == RESULT_OK && data != null){
					Bundle bundle = data.getExtras();
					String code = bundle.getString("result");
					deliverIdView.setText(code);
				}
				break;
			case 4101:
				// The courier list returns a SelectOption in the "item" extra; a null pick keeps
				// the label as it was.
				if(resultCode == RESULT_OK && data != null){
					Bundle bundle = data.getExtras();
					expressCompany = (SelectOption)bundle.getSerializable("item");
					if(expressCompany != null){
						companyView.setText(expressCompany.getText());
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_goods);

		StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.status_bar_color));
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);

		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "申请退货");

		order = (Order2)getIntent().getSerializableExtra("order_");
		if(order != null){
			requestGoMail(order.getOrderId());
		}

		findViewById(R.id.ensure_commit).setOnClickListener(submitListener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case permissionRequestCode:
				// Both results must be granted. An interrupted request gives empty arrays and
				// falls through to the refusal toast.
				if(grantResults.length > 1 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED){
					openScanner();
				}else{
					ToastUtil.showToast(this, "您拒绝了访问拍照权限，将无法进行拍照和保存照片！");
				}
				break;
		}
	}
}
