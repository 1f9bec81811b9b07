/*
 * Loads the user's bank cards and lists them, reloading on pull-to-refresh. Each card in the
 * response is copied into a CodeTextPair, with the bank name as text, the card type as extra and
 * the card number as code, and the adapter is then given the whole list.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.BankCardAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.CodeTextPair;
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
 * 银行卡列表
 */
public class BankcardListActivity extends NetWorkActivity {

    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;

    //银行卡适配器
    BankCardAdapter cardAdapter;

    private List<CodeTextPair> cards;

    @OnClick({R.id.back_bt})
    public void back(View v)
    {
        finish();
    }

    /**
     * The response comes back as request code 2100.
     */
    private void loadCards(){
        request(HttpRequest.HttpMethod.GET, "http://a.shop.example/chargewithdraw/bank/findAll",2100,false,true);
    }
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject jo, int requestCode) {
        // Stops the refresh indicator before any checks, so it also stops on a rejected response.
        recyclerView.refreshComplete();
        JSONArray ja = jo.optJSONArray("data");
        // The list is replaced only for request 2100 with code "K-000000" and a data array. An
        // empty array still clears the cards, unlike the other lists on these screens.
        if (requestCode == 2100 && "K-000000".equals(jo.optString("code")) && ja != null) {
            // Cleared first so that a refresh replaces the cards instead of appending duplicates.
            cards.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject joSub = ja.optJSONObject(i);
                CodeTextPair card = new CodeTextPair();
                card.setText(joSub.optString("bankName"));
                card.setExtra(joSub.optString("cardType"));
                card.setCode(joSub.optString("cardNo"));
                cards.add(card);
            }
            cardAdapter.setItems(cards);
        }
    }

    private BankCardAdapter.OnEditListener cardEditListener = new BankCardAdapter.OnEditListener() {
        @Override
        public void onEditClick(CodeTextPair card) {

        }
    };

    private BankCardAdapter.OnDeleteListener cardDeleteListener = new BankCardAdapter.OnDeleteListener() {
        @Override
        public void onDeleteClick(CodeTextPair cardItem) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_list);
        //修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //初始化事件注解
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        ///////////////////////////////实现头部标题//////////////////////////
        //初始化头部标题
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //头部标题居中显示
        setHeadTitle(true,"银行卡");

        // Must exist before the first response arrives, since onRequestSuccess clears and fills
        // it.
        cards = new ArrayList<CodeTextPair>();

        ////////////////////////////实现列表////////////////////////////////
        cardAdapter = new BankCardAdapter(this);
        LRecyclerViewAdapter headerAdapter = new LRecyclerViewAdapter(cardAdapter);
        //设置适配器
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setRefreshProgressStyle(22);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(false);
        // Puts the list into its refreshing state; onRequestSuccess ends it through
        // refreshComplete.
        recyclerView.setRefreshing(true);
        //刷新监听事件
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCards();
            }
        });

        cardAdapter.setEditListener(cardEditListener);
        cardAdapter.setDeleteListener(cardDeleteListener);

        // Initial load; every later load comes from pull-to-refresh.
        loadCards();
    }
}
