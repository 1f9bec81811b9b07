/*
 * Shows all brands in a three-column grid; tapping one opens ProductStaggeredActivity with that
 * brand's getCatId value in the "brands" extra. Brands are requested with code 3203, and a
 * successful non-empty response replaces the list. The only call to loadBrands is in the refresh
 * listener, so every fetch goes through a refresh.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.BrandAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.NavItem;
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
 * 品牌列表
 */
public class BrandListActivity extends NetWorkActivity {

    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;
    private BrandAdapter brandAdapter;
    //头部适配器
    private LRecyclerViewAdapter headerAdapter = null;

    /**
     * Backing list shared by the adapter and the click listener, which indexes it by the clicked
     * position.
     */
    private List<NavItem> brands = new ArrayList<NavItem>();

    /**
     * The response comes back as request code 3203.
     */
    private void loadBrands(){
        request(HttpRequest.HttpMethod.GET, "http://a.shop.example/goods/findBrandList",3203,false,true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Stops the refresh indicator on failure and keeps the current grid.
        recyclerView.refreshComplete();
    }

    @Override
    protected void onRequestSuccess(JSONObject jo, int requestCode) {
        recyclerView.refreshComplete();
        JSONArray ja;
        switch(requestCode)
        {
            case 3203:
                if (jo != null) {
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        // A code other than "K-000000", or an empty data array, keeps the brands
                        // already shown.
                        break;
                    }
                    ja = jo.optJSONArray("data");
                    if(ja != null){
                        if(ja.length() > 0) {
                            // Cleared only once a non-empty array arrives, so a refresh replaces
                            // the brands instead of appending to them.
                            brands.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject joSub = ja.optJSONObject(i);
                                if(joSub != null) {
                                    NavItem brand = new NavItem(joSub);
                                    brands.add(brand);
                                }
                            }
                            brandAdapter.setItems(brands);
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
        setContentView(R.layout.activity_brand_list);
        //修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //初始化事件注解
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        ///////////////////////////////实现头部标题//////////////////////////
        //初始化头部标题
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //头部标题居中显示
        setHeadTitle(true, "品牌");

        ////////////////////////////实现列表////////////////////////////////
        //初始化方格式列表布局
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // GridLayoutManager(this, 3) lays the brands out three per row.
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        brandAdapter = new BrandAdapter(this);
        headerAdapter = new LRecyclerViewAdapter(brandAdapter);
        //设置适配器
        recyclerView.setAdapter(headerAdapter);
        //设置适配器点击事件
        headerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position reported by the wrapper adapter indexes brands directly; a null
                // entry is skipped.
                NavItem brand = brands.get(position);
                if(brand != null){
                    Intent intent = new Intent(BrandListActivity.this,ProductStaggeredActivity.class);
                    // The extra is named "brands" but carries the brand's getCatId() value.
                    intent.putExtra("brands", brand.getCatId());
                    startActivity(intent);
                }
            }
        });

        //刷新监听事件
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBrands();
            }
        });
        //加载监听事件
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {

                }
            }
        });
        // Raises the refresh state last, after the refresh listener is in place.
        recyclerView.setRefreshing(true);
    }
}
