/*
 * Shows the account's billing records ten per page, with pull-to-refresh and load-more. Request
 * code 1200 means the first page: it replaces the list, or shows an empty view when the response
 * fails or has no records. Code 1201 means a following page, whose records are appended. page
 * holds the last page requested and total holds the record count the server reports; together they
 * decide whether load-more sends another request.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.BillAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.Order;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单明细
 */
public class BillingDetailsActivity extends NetWorkActivity {

    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;
    BillAdapter billingAdapter;

    private List<Order> billingItems;

    /**
     * Zero-based index of the last requested page; it is reset to 0 on refresh and incremented
     * before each load-more request.
     */
    private int page = 0;

    /**
     * Record count from the latest response's "total"; load-more stops once the adapter holds this
     * many items.
     */
    int total;

    ViewStub emptyStub;

    /**
     * Requests ten records per page; requestCode tells onRequestSuccess whether to replace (1200)
     * or append (1201).
     */
    private void requestPage(int page,int requestCode){
        request(HttpRequest.HttpMethod.GET, "http://a.shop.example/trandeInfo/findAll/0",new String[] { "pageNum","pageSize" },new String[] { page+"","10"},requestCode,false,false);
    }


    /**
     * Reveals the empty-state stub and hides the list; a later non-empty first page reverses this.
     */
    private void showEmptyView() {
        emptyStub = (ViewStub) findViewById(R.id.view_stub);
        emptyStub.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Stops the refresh indicator. Only a failed first page switches to the empty view; a
        // failed next page keeps the list.
        recyclerView.refreshComplete();
        switch(requestCode)
        {
            case 1200:
                showEmptyView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject jo, int requestCode) {
        recyclerView.refreshComplete();
        JSONArray ja;
        switch(requestCode)
        {
            case 1200:
                if (jo != null) {
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        //请求数据为空
                        showEmptyView();
                        break;
                    }
                    ja = jo.optJSONArray("data");
                    // total is refreshed on every page, so the load-more check follows the
                    // server's latest count.
                    total = jo.optInt("total");
                    if(ja != null){
                        if(ja.length() > 0) {
                            // Cleared so that the first page replaces whatever was loaded before,
                            // including earlier appended pages.
                            billingItems.clear();
                            recyclerView.setVisibility(View.VISIBLE);
                            if(emptyStub != null){
                                emptyStub.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject joSub = ja.optJSONObject(i);
                                if(joSub != null) {
                                    Order order = new Order(joSub);
                                    billingItems.add(order);
                                }
                            }
                            billingAdapter.setItems(billingItems);
                            billingAdapter.notifyDataSetChanged();
                        }else{
                            showEmptyView();
                        }
                    }else{
                        showEmptyView();
                    }
                }
            break;
            case 1201://请求下一页数据
                if (jo != null) {
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        break;
                    }
                    // A next page that is rejected or empty adds nothing and leaves the list
                    // unchanged.
                    ja = jo.optJSONArray("data");
                    total = jo.optInt("total");
                    if(ja != null){
                        if(ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject joSub = ja.optJSONObject(i);
                                if(joSub != null) {
                                    Order order = new Order(joSub);
                                    billingItems.add(order);
                                }
                            }
                            billingAdapter.setItems(billingItems);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }
    @OnClick({R.id.back_bt})
    public void back(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_details);
        //修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //初始化事件注解
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        ///////////////////////////////实现头部标题//////////////////////////
        //初始化头部标题
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //头部标题居中显示
        setHeadTitle(true, "账单明细");
        billingItems = new ArrayList<Order>();
        ////////////////////////////实现列表////////////////////////////////
        billingAdapter = new BillAdapter(this);
        LRecyclerViewAdapter headerAdapter = new LRecyclerViewAdapter(billingAdapter);
        //设置适配器
        recyclerView.setAdapter(headerAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshing(true);
        //刷新监听事件
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                requestPage(page,1200);
            }
        });
        //加载监听事件
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with total 25 and pages of 10, load-more asks for page 1 (20 items) and
                // then page 2 (25 items). At 25 items the check fails and no more requests go out.
                if(billingAdapter.getItems().size() < total) {
                    RecyclerViewStateUtils.setFooterViewState(BillingDetailsActivity.this, recyclerView, 10, LoadingFooter.State.Loading,
                            null);
                    // ++page increments before the call, so the request is for the next page and
                    // page keeps that index.
                    requestPage(++page,1201);
                }
            }
        });
        // Initial load of page 0 as a first-page request.
        requestPage(page,1200);
    }
}
