/*
 * Shows the user's wish list. onCreate sets up the recycler view and turns on refreshing. The
 * refresh listener sends the only request (code 4303), and both reply handlers end the refresh. A
 * success rebuilds the whole list from the data array and switches between the list and an empty
 * view.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.WishAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.WishItem;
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
 * 我的心愿单列表
 */
public class WishesListActivity extends NetWorkActivity {

    @ViewInject(R.id.list)
    private LRecyclerView listView;
    private WishAdapter adapter;
    private View emptyView;

    @OnClick(R.id.back_ly)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishes_list);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "我的心愿单");

        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WishAdapter(this);
        listView.setAdapter(new LRecyclerViewAdapter(adapter));
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(HttpRequest.HttpMethod.GET, "http://api.shop.example/wish/myWishList", 4303, false, true);
            }
        });
        // Shows the refresh state at start; data arrives only through the listener's request.
        listView.setRefreshing(true);
    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        // Also called on error, so the indicator ends on either outcome.
        listView.refreshComplete();
        List<WishItem> wishes = new ArrayList<>();
        JSONArray array = result.optJSONArray("data");
        // A missing data array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                wishes.add(new WishItem(array.optJSONObject(i)));
            }
        }
        adapter.setItems(wishes);
        // Inflated at most once. inflate replaces the ViewStub, so looking it up by id again would
        // give null, which is why the inflated view is kept in emptyView.
        if (emptyView == null && wishes.isEmpty()) {
            emptyView = ((ViewStub) findViewById(R.id.view_stub)).inflate();
        }
        if (emptyView != null) {
            emptyView.setVisibility(wishes.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // After each success exactly one of the list and the empty view is visible; for example, 3
        // wishes show the list and hide the empty view.
        listView.setVisibility(wishes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        listView.refreshComplete();
    }
}
