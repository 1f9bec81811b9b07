/*
 * Paged list of the user's appraisals in an LRecyclerView with pull-to-refresh and load-more. A
 * refresh resets pageIndex to 0 and requests task 5303; that reply replaces the list, or shows an
 * empty-state ViewStub. Load-more increments pageIndex and requests task 5304; that reply appends.
 * The shared appraisals list and the server's total decide whether load-more asks again or shows
 * the end footer. Tapping a row opens AppraisalDetailActivity with its appraisalId, and
 * onRequestError rolls pageIndex back after a failed next-page request.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.AppraisalAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.Appraisal;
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
 * 我的鉴定列表
 */

public class MyAppraisalListActivity extends NetWorkActivity {

    //我的鉴定列表
    @ViewInject(R.id.list)
    private LRecyclerView listView;
    /**
     * Wraps adapter so LRecyclerView can add its refresh header and loading footer; listView
     * receives this wrapper, not adapter itself.
     */
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Looked up by showEmptyView the first time the list is empty and null until then.
     */
    ViewStub emptyStub;

    private AppraisalAdapter adapter;
    /**
     * Collects rows across pages and is cleared only when a first page arrives with items.
     */
    private List<Appraisal> appraisals = new ArrayList<>();
    /**
     * Zero-based page number sent as "page", so 0 is the first page.
     */
    private int pageIndex = 0;
    /**
     * Item count the server reports in "total", compared with the adapter size to decide whether
     * more pages exist; it starts at 0.
     */
    private int total;
    /**
     * 鉴定item点击事件，跳到鉴定详情
     */
    private AppraisalAdapter.OnAppraisalClickListener itemClickListener = new AppraisalAdapter.OnAppraisalClickListener() {
        @Override
        public void onAppraisalClick(Appraisal info) {
            // A row without an appraisalId opens nothing.
            if(info==null || CommonUtils.isEmptyString(info.getAppraisalId()))
                return;
            Intent intent = new Intent(MyAppraisalListActivity.this,AppraisalDetailActivity.class);
            intent.putExtra("appraisalId",info.getAppraisalId());
            startActivity(intent);
        }
    };

    private void loadPage(int pageIndex,int taskId){
        String url = "http://api.shop.example/appraisal/myAppraisalList";
        String[]keyArray = new String[]{"page","size"};
        // Page size is fixed at 10, the same 10 the load-more listener passes when setting the
        // footer state.
        String[] valueArray = new String[]{pageIndex+"","10"};
        request(HttpRequest.HttpMethod.GET, url, keyArray, valueArray, taskId, false, true);
    }

    @OnClick(R.id.back_ly)
    public void back(View v) {
        this.closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appraisal_list);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true,"我的鉴定");

        final LinearLayoutManager myLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(myLayoutManager);
        listView.setRefreshProgressStyle(22);

        adapter = new AppraisalAdapter(this, true);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        listView.setAdapter(wrapperAdapter);
        adapter.setClickListener(itemClickListener);
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 0, so later load-more pages follow on from
                // the first.
                pageIndex = 0;
                loadPage(pageIndex, 5303);
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Returns early while a page is already loading, so reaching the bottom twice does
                // not send two 5304 requests.
                LoadingFooter.State footerState = RecyclerViewStateUtils.getFooterViewState(listView);
                if (footerState == LoadingFooter.State.Loading) {
                    return;
                }
                // Another page is requested only while fewer items are shown than total: with
                // total 25 and 20 shown, page 2 is requested; with 25 shown, the footer switches
                // to TheEnd.
                if(adapter.getItems().size()<total){
                    // loading more
                    pageIndex += 1;
                    RecyclerViewStateUtils.setFooterViewState(MyAppraisalListActivity.this, listView, 10, LoadingFooter.State.Loading, null);
                    loadPage(pageIndex, 5304);
                }else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(MyAppraisalListActivity.this, listView, 10, LoadingFooter.State.TheEnd, null);
                }

            }
        });
        // Starts the list in its refreshing state; the first page is requested through the refresh
        // listener, not directly from onCreate.
        listView.setRefreshing(true);

    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        // Runs for every reply, so the refresh header stops even for a load-more reply or an
        // unknown request code.
        listView.refreshComplete();
        switch (requestCode) {
            //我的鉴定列表第一页
            case 5303:
                if (result != null) {
                    String code = result.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray array = result.optJSONArray("data");
                        // optInt gives 0 when "total" is missing, and that stops further
                        // load-more.
                        total = result.optInt("total");
                        if (array != null && array.length() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            // emptyStub is non-null only if an earlier refresh showed the hint, so
                            // the list is shown again and the hint hidden.
                            if(emptyStub!=null){
                                emptyStub.setVisibility(View.GONE);
                            }
                            // A first page replaces everything loaded before it.
                            appraisals.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                if (o != null) {
                                    Appraisal appraisal = new Appraisal(o);
                                    appraisals.add(appraisal);
                                }
                            }
                            adapter.setItems(appraisals);
                        } else {
                            // An empty first page or a code other than "K-000000" hides the list
                            // and shows the ViewStub hint.
                            showEmptyView();
                        }
                    }else {
                        showEmptyView();
                    }
                }
                break;

            case 5304:// 我的鉴定列表加载下一页
                // The footer goes back to Normal before parsing, so even a reply with no data lets
                // the user trigger load-more again.
                RecyclerViewStateUtils.setFooterViewState(listView, LoadingFooter.State.Normal);
                if (result != null) {
                    String code = result.optString("code");
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        JSONArray array = result.optJSONArray("data");
                        total = result.optInt("total");
                        // An empty page appends nothing; the next load-more compares size with
                        // total again.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.optJSONObject(i);
                                if (o != null) {
                                    Appraisal appraisal = new Appraisal(o);
                                    appraisals.add(appraisal);
                                }
                            }
                            // setItems receives the whole accumulated list, not just the new page.
                            adapter.setItems(appraisals);
                        }
                    }
                }
                break;

        }
    }

    /**
     * 显示提示语
     */
    private void showEmptyView() {
        if (emptyStub == null) {
            // Kept in a field because an inflated ViewStub is removed from the layout, so a second
            // findViewById would return null; calling setVisibility on the same object still
            // works.
            emptyStub = (ViewStub) findViewById(R.id.view_stub);
        }
        emptyStub.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        listView.refreshComplete();
        if (requestCode == 5304) {
            // Undoes the increment from onLoadMore so the next load-more retries the same page; a
            // failed request for page 2 leaves pageIndex at 1.
            pageIndex -= 1;
            RecyclerViewStateUtils.setFooterViewState(listView, LoadingFooter.State.Normal);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held Back key closes the screen; repeated events fall through
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both the header back button and the Back key end up here.
     */
    private void closeActivity() {
        finish();
    }
}
