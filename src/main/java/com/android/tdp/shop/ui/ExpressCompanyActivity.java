/*
 * Lets the user pick an express company and returns it to the calling screen. onCreate wires a
 * GradeAdapter, wrapped for LRecyclerView, to a pull-to-refresh list and starts a POST with code
 * 5100; pulling to refresh runs the same query. A successful reply with a non-empty "data" array
 * replaces the shared expressCompanies list and passes it to the adapter. Tapping an item sets
 * RESULT_OK with the SelectOption under "item" and finishes.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.GradeAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.SelectOption;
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
 * Description：快递公司
 */
public class ExpressCompanyActivity extends NetWorkActivity {

    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;

    /**
     * Both are created in onCreate before the first query, so the success handler can fill them.
     */
    private GradeAdapter adapter;
    private List<SelectOption> expressCompanies;

    /**
     * 查询快递公司
     */
    private void queryExpress() {
        request(HttpRequest.HttpMethod.POST, "https://api.shop.example/orders/queryExpress", 5100, false, true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Ending the refresh state on failure as well as on success stops the indicator from
        // spinning forever.
        recyclerView.refreshComplete();
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 5100:
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray dataArray = response.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            // The list is cleared only when new data arrived, so an empty or
                            // rejected reply keeps the previous entries; clearing stops a refresh
                            // from duplicating them.
                            expressCompanies.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = dataArray.optJSONObject(i);
                                if (data != null) {
                                    SelectOption selectOption = new SelectOption(data);
                                    expressCompanies.add(selectOption);
                                }
                            }
                            // The same list instance is handed to the adapter after every
                            // successful load.
                            adapter.setItems(expressCompanies);
                        }
                    }
                }
                break;
        }
    }

    @OnClick(R.id.head_left_btn)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_express_company);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "快递公司");

        expressCompanies = new ArrayList<>();
        adapter = new GradeAdapter(this);
        // LRecyclerView takes this wrapper rather than GradeAdapter directly.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // Shows the refresh state for the first load, which the queryExpress call at the end of
        // onCreate starts.
        recyclerView.setRefreshing(true);

        adapter.setListener(itemClickListener);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryExpress();
            }
        });
        // The initial load; later loads come only from pull-to-refresh.
        queryExpress();
    }

    /**
     * The caller reads the chosen SelectOption from the "item" extra when it gets RESULT_OK.
     */
    private GradeAdapter.GradeClickListener itemClickListener = new GradeAdapter.GradeClickListener() {
        @Override
        public void onGradeClick(SelectOption selectOption) {
            Intent intent = new Intent();
            intent.putExtra("item", selectOption);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
