/*
 * Shows the user's followed products in a paged list with pull-to-refresh and load-more. Page
 * loads use request code 7000 and unfollow calls use 7001. onRequestSuccess dispatches on that
 * code. The fields pageNum, total and items carry state between calls: page 0 clears items, each
 * successful page appends to items and advances pageNum, and load-more compares the adapter's item
 * count with total. Unfollowing an item goes from the adapter's cancel listener to a DELETE
 * request and, on success, back to a reload from page 0.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.ProductListAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
 * 我的收藏页面
 */
public class MyFavoritesActivity extends NetWorkActivity {

    //**************************************加载列表*********************************************//
    /**
     * 显示对象
     */
    @ViewInject(R.id.list)
    private LRecyclerView productList;
    /**
     * 列表适配器
     */
    private ProductListAdapter favoritesAdapter;
    /**
     * Wraps favoritesAdapter to add the refresh header, load-more footer and item clicks. It must
     * be notified after favoritesAdapter's data changes, or the list will not redraw.
     */
    private LRecyclerViewAdapter lRecyclerAdapter = null;
    /***
     * 页码
     */
    private int pageNum = 0;
    /**
     * 总数
     */
    private int total;
    /***
     * 加载数据
     */
    private List<ProductDetail> items = new ArrayList<ProductDetail>();


    /**
     * 执行数据加载
     */
    private void loadFavorites(int pageNum) {
        // Records the page being requested, so that onRequestSuccess can tell a first-page load
        // (clear the list) from a later page (append).
        this.pageNum = pageNum;
        String httpURL = "http://api.shop.example/customers/follows";
        String[] pz = new String[]{"pageNum", "pageSize"};
        // Pages are fixed at 10 items each, so the page number advances by one per 10 loaded
        // items.
        String[] pv = new String[]{pageNum + "", "10"};
        // Request code 7000 sends the response to the list-building branch of onRequestSuccess.
        request(HttpRequest.HttpMethod.GET, httpURL, pz, pv, 7000, false, false);
    }

    /**
     * 取消收藏
     */
    public void cancelFavorite(String productNo) {
        String httpURL = "http://api.shop.example/customers/" + productNo + "/follower";
        // Request code 7001 sends the response to the branch that reloads the list from page 0.
        request(HttpRequest.HttpMethod.DELETE, httpURL, 7001, false, false);
    }

    /**
     * Holds the skuId of the most recently unfollowed item. It is only written in onCancel.
     */
    String selectedProductId;
    /**
     * 取消收藏监听
     */
    private ProductListAdapter.CancelFavoriteListener favoriteClickListener = new ProductListAdapter.CancelFavoriteListener() {

        @Override
        public void onCancel(ProductDetail item) {
            // Items without a skuId are ignored, because the unfollow URL is built from it.
            if (item != null && !CommonUtils.isEmptyString(item.getSkuId())) {
                selectedProductId = item.getSkuId();
                cancelFavorite(selectedProductId);
            }
        }
    };

    /**
     * 平台反馈加载错误
     *
     * @param title       错误标题
     * @param requestCode 请求码
     * @param message     错误信息
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Ends the refresh spinner on any failure so the list does not stay stuck refreshing. The
        // footer state and pageNum are left unchanged, so the same page is requested again on the
        // next load-more.
        productList.refreshComplete();
    }

    /**
     * 平台请求完成后实现业务处理
     *
     * @param responseData 请求反馈信息
     * @param requestCode  请求码
     */
    @Override
    protected void onRequestSuccess(JSONObject responseData, int requestCode) {
        // Runs before the switch, so both request codes end the refresh animation.
        productList.refreshComplete();
        switch (requestCode) {
            case 7000: {
                if (responseData != null) {
                    String code = responseData.optString("code");
                    // Only the expected success code is accepted. Any other response leaves items,
                    // pageNum and the footer as they were.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray dataObj = responseData.optJSONArray("data");
                        // total is read even when the data array is missing. optInt yields 0 when
                        // the key is absent, which sends the size check below to the TheEnd
                        // branch.
                        this.total = responseData.optInt("total");
                        if (dataObj != null) {
                            // Page 0 means a pull-to-refresh or a reload after an unfollow, so old
                            // entries are dropped. Later pages append to what is already loaded.
                            if (this.pageNum == 0) {
                                items.clear();
                            }
                            for (int i = 0; i < dataObj.length(); i++) {
                                JSONObject item = dataObj.optJSONObject(i);
                                if (item != null) {
                                    ProductDetail itemObj = new ProductDetail(item);
                                    items.add(itemObj);
                                }
                            }
                            // Advances only after a data array arrives. Example: a refresh
                            // requests page 0 and gets 10 results, so items holds 10 and pageNum
                            // becomes 1, and the next load-more requests page 1.
                            this.pageNum++;
                            // The adapter is emptied and then given the whole accumulated list,
                            // not just the new page.
                            this.favoritesAdapter.clear();
                            this.favoritesAdapter.setItems(items);
                            lRecyclerAdapter.notifyDataSetChanged();
                        }
                        // Example: with total 25, after pages 0 and 1 the adapter holds 20, which
                        // is less than 25, so the footer stays Normal. Page 2 brings it to 25 and
                        // the footer switches to TheEnd.
                        if (favoritesAdapter.getItems().size() < total) {
                            RecyclerViewStateUtils.setFooterViewState(productList, LoadingFooter.State.Normal);
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(this, productList, 10, LoadingFooter.State.TheEnd, null);
                        }
                    }
                }
            }
            break;
            case 7001: {
                if (responseData != null) {
                    String code = responseData.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                       // Reloads from the first page so the unfollowed product disappears and
                       // total is refreshed.
                       loadFavorites(0);
                    }
                }
            }
            break;
        }
    }

    //**************************************返回动作*********************************************//
    @OnClick({R.id.action_back})
    public void back(View view) {
        finish();
    }

    //**************************************页面初始化*********************************************//
    /**
     * 页面创建事件
     *
     * @param savedInstanceState Bundle 数据对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Must follow setContentView so that productList and the @OnClick back handler are bound.
        // Before this, productList is null.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        //头部定义
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "我的收藏");
        //列表显示定义
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        productList.setLayoutManager(layoutManager);
        favoritesAdapter = new ProductListAdapter(this, true);
        lRecyclerAdapter = new LRecyclerViewAdapter(favoritesAdapter);
        productList.setAdapter(lRecyclerAdapter);
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setRefreshProgressStyle(22);
        productList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the footer so a list that had reached TheEnd can page again after a
                // refresh.
                RecyclerViewStateUtils.setFooterViewState(productList, LoadingFooter.State.Normal);
                loadFavorites(0);
            }
        });
        productList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores scroll events while a page request is in flight, which prevents the same
                // page being requested twice.
                if (RecyclerViewStateUtils.getFooterViewState(productList) != LoadingFooter.State.Loading) {
                    if (favoritesAdapter.getItems().size() < total) {
                        RecyclerViewStateUtils.setFooterViewState(MyFavoritesActivity.this, productList, 10, LoadingFooter.State.Loading, null);
                        // pageNum already points at the next unloaded page, because
                        // onRequestSuccess advanced it.
                        loadFavorites(pageNum);
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(MyFavoritesActivity.this, productList, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        });
        //强制刷新列表
        productList.setRefreshing(true);
        // Looks the item up by position in favoritesAdapter's list and opens the product page with
        // its skuId under the key "product_id".
        lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductDetail item = favoritesAdapter.getItems().get(position);
                if (item != null && !CommonUtils.isEmptyString(item.getSkuId())) {
                    Intent intent = new Intent(MyFavoritesActivity.this, ProductDetailActivity.class);
                    intent.putExtra("product_id", item.getSkuId());
                    startActivity(intent);
                }
            }
        });
        // Connects the adapter's per-item cancel action to onCancel, which starts the unfollow
        // request.
        this.favoritesAdapter.setCancelListener(favoriteClickListener);
    }
}
