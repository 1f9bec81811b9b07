/*
 * Shows one product and lets the user follow it or buy it. onCreate reads the product_id extra and
 * sends the detail request. Every reply comes back through onRequestSuccess and is told apart by
 * request code: 7000 for the detail, 7001 for follow and 7002 for unfollow. The loaded product and
 * the followed flag are the shared state. Until the detail arrives, product is null and the follow
 * and buy buttons do nothing.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.ProductImgAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.GoodsDetail;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.model.KeyValue;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailActivity extends NetWorkActivity {

    @ViewInject(R.id.product_imgs)
    private ViewPager imgPager;
    @ViewInject(R.id.product_name)
    private TextView productNameText;
    @ViewInject(R.id.product_price)
    private TextView productPriceText;
    @ViewInject(R.id.product_preprice)
    private TextView productPrePriceText;
    @ViewInject(R.id.product_params)
    private TextView productParamsText;
    @ViewInject(R.id.follow_btn)
    private TextView followBtn;

    private String productId;
    /**
     * Set only by the 7000 reply; it is also passed whole to EnsureOrderActivity.
     */
    private GoodsDetail product;
    //是否已关注
    private boolean followed;

    /**
     * 加载商品
     */
    private void loadProduct() {
        request(HttpRequest.HttpMethod.GET, "http://api.shop.example/goods/detail/" + productId, 7000, false, true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        // Checked before the switch, so a reply with this code to any of the three requests opens
        // the SMS login screen and changes nothing else.
        if ("K-000009".equals(response.optString("code"))) {
            startActivity(new Intent(this, LogInSmsverifyActivity.class));
            return;
        }
        switch (requestCode) {
            case 7000:
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    product = new GoodsDetail(data);
                    // Only the text "1" counts as followed; a missing key or any other value means
                    // not followed. The flag is set before showProduct, which reads it for the
                    // button label.
                    followed = "1".equals(data.optString("currAtte"));
                    showProduct(product);
                }
                break;
            case 7001:
            case 7002:
                // The new state comes from which request succeeded, not from the response body:
                // 7001 (the POST) means followed, and 7002 (the DELETE) means not followed.
                followed = requestCode == 7001;
                followBtn.setText(followed ? "已关注" : "关注");
                break;
        }
    }

    /**
     * 展示商品
     */
    private void showProduct(GoodsDetail product) {
        imgPager.setAdapter(new ProductImgAdapter(this, product.getImages(), new ProductImgAdapter.ProductImageClickListener() {
            @Override
            public void onImageClick(int position, List<GoodsImage> images) {
                Intent intent = new Intent(ProductDetailActivity.this, ShowBigimgActivity.class);
                // Only the tapped image is passed, so the big-image screen receives a single
                // GoodsImage.
                intent.putExtra("img", images.get(position));
                startActivity(intent);
            }
        }));
        productNameText.setText(product.getName());
        productPriceText.setText("￥" + product.getFormattedWarePrice());
        productPrePriceText.setText("￥" + product.getFormattedMarketPrice());
        // setFlags replaces all paint flags, so anti-aliasing is passed again alongside the
        // strike-through on the old price.
        productPrePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        StringBuilder params = new StringBuilder();
        for (KeyValue item : product.getParamItems()) {
            // Writes one "key：value" line per parameter. trim then drops the final newline, and a
            // product with no parameters gives an empty text.
            params.append(item.getKey()).append("：").append(item.getValue()).append("\n");
        }
        productParamsText.setText(params.toString().trim());
        followBtn.setText(followed ? "已关注" : "关注");
    }

    /**
     * 关注/取消关注
     */
    @OnClick(R.id.follow_btn)
    public void follow(View view) {
        if (product != null) {
            String url = "http://api.shop.example/customers/" + product.getId() + "/follower";
            // The current flag picks the call: DELETE when followed, POST otherwise, both on the
            // same follower URL for the product id.
            if (followed) {
                request(HttpRequest.HttpMethod.DELETE, url, 7002, false, false);
            } else {
                request(HttpRequest.HttpMethod.POST, url, 7001, false, false);
            }
        }
    }

    /**
     * 立即购买
     */
    @OnClick(R.id.buy_now_btn)
    public void buyNow(View view) {
        if (product != null) {
            // An empty token means logged out, since getToken returns "" rather than null.
            if (CommonUtils.isEmptyString(UserSession.getToken())) {
                startActivity(new Intent(this, LogInSmsverifyActivity.class));
            } else {
                Intent intent = new Intent(this, EnsureOrderActivity.class);
                intent.putExtra("product", product);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.head_left_btn)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Must run after setContentView and before loadProduct, because the reply handlers write
        // to the injected views.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "商品详情");
        productId = getIntent().getStringExtra("product_id");
        loadProduct();
    }
}
