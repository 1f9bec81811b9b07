/*
 * Shows a pull-to-refresh list of return reasons fetched under request code 2104. Choosing one
 * hands it back to the calling screen as the "reason" result extra and closes. Both network
 * callbacks stop the refresh indicator. The shared reasons list is replaced only when a reply has
 * result code "K-000000" and a non-empty data array; otherwise the rows already shown stay.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.ReturnReasonAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.ApiResult;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择退货原因
 */

public class ReturnReasonActivity extends NetWorkActivity {
    @ViewInject(R.id.list) private LRecyclerView recyclerView;

    /**
     * One list instance is reused: it is cleared and refilled on each usable reply and handed to
     * the adapter again.
     */
    private List<ApiResult> reasons;
    private ReturnReasonAdapter reasonAdapter;

    /**  请求退货原因列表 */
    private void requestReasons() {
        // Sent once from onCreate and again on every pull-to-refresh; 2104 routes the reply to the
        // matching case below.
        request(HttpRequest.HttpMethod.POST, "http://a.shop.example/orders/queryBackReason",
                2104, false, true);
    }

    @Override protected void onRequestError(String message, int requestCode, String errorCode) {
        // An error only stops the indicator: the rows already shown remain and no message appears.
        recyclerView.refreshComplete();
    }

    @Override
    protected void onRequestSuccess(JSONObject jo, int requestCode) {
        // This runs before the requestCode check, so it happens on every reply, just as on the error
        // path.
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 2104://退货原因列表
                if (jo != null) {
                    String code = jo.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray jsonArray = jo.optJSONArray("data");
                        // The clear sits inside this check, so a missing or empty data array keeps
                        // the old items instead of blanking the list.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            reasons.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                // Elements that are not JSON objects are skipped: a three-element
                                // array with one plain string yields two rows.
                                if (json != null) {
                                    ApiResult reason = new ApiResult(json);
                                    reasons.add(reason);
                                }
                            }
                            reasonAdapter.setItems(reasons);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a row ends the screen at once; ApiResult goes into the intent extra, which putExtra
     * accepts only as Serializable or Parcelable.
     */
    private ReturnReasonAdapter.OnItemClickListener reasonSelectListener = new ReturnReasonAdapter.OnItemClickListener() {
        @Override public void onItemClick(ApiResult result) {
            // 选择退货原因
            Intent intent = new Intent();
            intent.putExtra("reason", result);
            // RESULT_OK plus the intent lets the caller read "reason" in onActivityResult; leaving
            // via back sets no result.
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @OnClick(R.id.back) public void back(View v) {
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_result);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        super.setHeadLeftIcon(true, R.mipmap.for_back_lab);
        super.setHeadTitle(true, "退货原因");

        // The list and adapter are created before any request is sent, because onRequestSuccess
        // uses both.
        reasons = new ArrayList<>();
        reasonAdapter = new ReturnReasonAdapter(this);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(reasonAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);//设定下拉效果
        recyclerView.setLoadMoreEnabled(true);
        // The indicator is shown while the first request runs; refreshComplete in either callback
        // hides it.
        recyclerView.setRefreshing(true);
        reasonAdapter.setOnItemClickListener(reasonSelectListener);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh() {
                requestReasons();
            }
        });
        requestReasons();
    }
}
