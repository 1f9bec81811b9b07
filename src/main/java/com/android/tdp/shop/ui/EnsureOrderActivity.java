/*
 * Confirms an order for one product before payment. onCreate reads a GoodsDetail from the
 * "product" extra, requests the default address (code 7001) and shows the product. Tapping the
 * address row opens AddressListActivity for a result (code 7000); the chosen Address replaces the
 * address field. The order button needs both product and address, then posts addressId, productId
 * and remark (code 7002). A successful post opens PayOrderActivity with the product, order code,
 * price and pay id. On either request, code K-000009 opens LogInSmsverifyActivity.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.Address;
import com.android.tdp.shop.model.GoodsDetail;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：确认订单
 */
public class EnsureOrderActivity extends NetWorkActivity {

    @ViewInject(R.id.order_price)
    private TextView orderPriceText;
    @ViewInject(R.id.shipping_address)
    private TextView shippingAddressText;
    @ViewInject(R.id.shipping_name)
    private TextView shippingNameText;
    @ViewInject(R.id.shipping_mobile)
    private TextView shippingMobileText;
    @ViewInject(R.id.product_img)
    private ImageView productImg;
    @ViewInject(R.id.product_name)
    private TextView productNameText;
    @ViewInject(R.id.product_price)
    private TextView productPriceText;
    @ViewInject(R.id.product_preprice)
    private TextView productPrePriceText;
    @ViewInject(R.id.note_order)
    private EditText noteEdit;

    //物品
    private GoodsDetail product;
    //地址
    Address address;

    /**
     * 提交订单
     */
    private void submitOrder(GoodsDetail product) {
        // The body reads from the address field; commitOrder calls this only when that field is
        // non-null. A JSONException is printed, and the partly filled object is still sent.
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("addressId", address.getAddressId());
            contentObj.put("productId", product.getId());
            contentObj.put("remark", noteEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is set before the request call, so the POST under code 7002 carries it.
        setBodyJson(contentObj);
        request(HttpRequest.HttpMethod.POST, "https://api.shop.example/order/submit", 7002, true, true);
    }

    /**
     * 展示地址
     */
    private void showAddress(Address item) {
        if (item != null) {
            // Each null or empty part becomes "" and the parts are joined without separators, e.g.
            // "A", "B", "" and "C" give "ABC".
            String province = CommonUtils.isEmptyString(item.getProvinceName()) ? "" : item.getProvinceName();
            String city = CommonUtils.isEmptyString(item.getCityName()) ? "" : item.getCityName();
            String district = CommonUtils.isEmptyString(item.getDistrictName()) ? "" : item.getDistrictName();
            String detail = CommonUtils.isEmptyString(item.getDetail()) ? "" : item.getDetail();
            shippingAddressText.setText(province + city + district + detail);
            shippingNameText.setText(item.getName());
            shippingMobileText.setText(item.getMobile());
        }
    }

    /**
     * 展示商品
     */
    private void showProduct(GoodsDetail product) {
        if (product != null) {
            // The order amount and the product price below both show getFormattedWarePrice.
            orderPriceText.setText("订单金额：" + product.getFormattedWarePrice());
            if (product.getImages() != null && product.getImages().size() > 0) {
                // Only the first image is shown; with no images, productImg keeps its layout
                // default.
                Glide.with(this).load(product.getImages().get(0).getArtworkUrl()).into(productImg);
            }
            productNameText.setText(product.getName());
            if (!CommonUtils.isEmptyString(product.getFormattedWarePrice())) {
                productPriceText.setText("￥" + product.getFormattedWarePrice());
            }
            if (!CommonUtils.isEmptyString(product.getFormattedMarketPrice())) {
                productPrePriceText.setText("￥" + product.getFormattedMarketPrice());
                // setFlags replaces all paint flags, so ANTI_ALIAS_FLAG is passed again next to
                // the strike-through.
                productPrePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }
    }

    /**
     * 加载默认地址
     */
    private void loadDefaultAddress() {
        // Code 7001 routes the reply to the default-address branches of both callbacks.
        request(HttpRequest.HttpMethod.GET, "https://api.shop.example/customers/addresses/default", 7001, false, true);
    }

    /**
     * 无地址展示
     */
    private void showNoAddress() {
        // Only the text changes; address stays as it was, so with no address loaded, commitOrder
        // still refuses to submit.
        shippingAddressText.setText("请添加收货地址");
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // A failed address load is shown like a missing address, while a failed submit shows the
        // message as a toast.
        switch (requestCode) {
            case 7001:
                showNoAddress();
                break;
            case 7002:
                ToastUtil.showToast(this, message);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 7001:
                if (response != null) {
                    String code = response.optString("code");
                    // With data, the Address is stored in the field that commitOrder checks.
                    // Without data, the no-address prompt is shown. K-000009 opens the login
                    // screen. Any other code is ignored.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject job = response.optJSONObject("data");
                        if (job != null) {
                            address = new Address(job);
                            showAddress(address);
                        } else {
                            showNoAddress();
                        }
                    } else if (!CommonUtils.isEmptyString(code) && code.equals("K-000009")) {
                        startActivity(new Intent(this, LogInSmsverifyActivity.class));
                    }
                }
                break;
            case 7002:
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject obj = response.optJSONObject("data");
                        if (obj != null) {
                            // The price is formatted with "######0.00": at least one integer digit
                            // and exactly two decimals, e.g. 12.5 gives "12.50" and 3 gives
                            // "3.00".
                            double orderPrice = obj.optDouble("orderPrice");
                            Intent intent = new Intent(this, PayOrderActivity.class);
                            intent.putExtra("product", product);
                            // The response field "orderCodes" is passed on under the key
                            // "order_code".
                            intent.putExtra("order_code", obj.optString("orderCodes"));
                            DecimalFormat df = new DecimalFormat("######0.00");
                            try {
                                // If formatting throws, the exception is swallowed and
                                // PayOrderActivity gets no "order_price" extra.
                                intent.putExtra("order_price", df.format(orderPrice));
                            } catch (Exception e) {

                            }
                            intent.putExtra("pay_id", obj.optString("payId"));
                            startActivity(intent);
                        }
                    } else if (!CommonUtils.isEmptyString(code) && code.equals("K-000009")) {
                        startActivity(new Intent(this, LogInSmsverifyActivity.class));
                    }
                }
                break;
        }
    }

    @OnClick(R.id.order_now_btn)
    public void commitOrder(View view) {
        // With no product extra the tap does nothing; without an address, a toast asks the user to
        // pick one.
        if (product != null) {
            if (address == null) {
                ToastUtil.showToast(this, "请选择收货地址");
            } else {
                submitOrder(product);
            }
        }
    }

    @OnClick(R.id.head_left_btn)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7000 is the one selectAddress uses; a cancelled pick or a null Intent keeps the
        // current address.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picked address replaces the default one, and this is the one
                        // submitOrder sends.
                        address = (Address) data.getSerializableExtra("item");
                        showAddress(address);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ensure_order);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "确认订单");

        // When the extra is missing, product is null; showProduct then skips, and commitOrder
        // ignores taps.
        product = (GoodsDetail) getIntent().getSerializableExtra("product");
        loadDefaultAddress();
        showProduct(product);
    }

    /**
     * 选择收货地址
     */
    @OnClick(R.id.shipping_address_layout)
    public void selectAddress(View view) {
        Intent intent = new Intent(this, AddressListActivity.class);
        intent.putExtra("selected", true);
        // 7000 ties the result to the matching case in onActivityResult.
        startActivityForResult(intent, 7000);
    }
}
