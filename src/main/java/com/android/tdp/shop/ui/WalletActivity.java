/*
 * Shows the customer's deposit balance. onCreate wires the back button to finish and sends one
 * POST with request code 1100. On a "K-000000" reply carrying a data object, onRequestSuccess
 * builds a Wallet and writes its formatted pre-deposit into the balance view. A failed or
 * malformed reply leaves the balance text as the layout set it.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Wallet;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class WalletActivity extends NetWorkActivity {
    @ViewInject(R.id.blance_view)
    private TextView balanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        StatusBarUtil.setStatusBarMode(this, false);
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        // The back button is wired here with a plain listener, after injection, since this class
        // has no OnClick handler for it.
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadBalance();
    }

    /**
     * 请求余额
     */
    private void loadBalance() {
        // The reply is routed back by code 1100. This is the only call, so the balance appears
        // only if this single request succeeds.
        request(HttpRequest.HttpMethod.POST, "http://api.shop.example/depositInfo/queryDepositInfoByCustomerId", 1100, false, true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 1100:
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject dataObject = response.optJSONObject("data");
                        if (dataObject != null) {
                            Wallet wallet = new Wallet(dataObject);
                            if (wallet != null) {
                                // Wallet.formatPreDeposit decides the displayed text; this code
                                // only places it in the view.
                                balanceView.setText(wallet.formatPreDeposit());
                            }
                        }
                    }
                }
                break;
        }
    }
}
