/*
 * Shows a paged list of consignments from myConsignList, with the status field fixed at "2", in an
 * LRecyclerView that supports pull-to-refresh and load-more. Request code 1300 fetches a first
 * page and replaces the list, while 1301 fetches the next page and appends to it. pageNum tracks
 * the page last asked for, and total, read from each accepted reply, decides whether load-more
 * sends another request. An empty, rejected or failed first page swaps the list for an empty view
 * inflated from a ViewStub.
 */
package com.android.tdp.shop.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Consignment;
import com.android.tdp.shop.adapter.ConsignAdapter;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.util.CommonUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsignSalingFragment extends NetWorkFragment {

    private LRecyclerView recyclerView;

    private ConsignAdapter consignAdapter;

    /**
     * Backing list handed to consignAdapter. A first page clears and refills it, and later pages
     * add to it.
     */
    private List<Consignment> consignList;

    /**
     * Found lazily by showEmptyView, and hidden again when a later first page has data.
     */
    ViewStub emptyViewStub;

    /**
     * Page index last requested. Refresh resets it to 0, and load-more increments it before the
     * call.
     */
    private int pageNum = 0;

    /**
     * Item count reported by the last accepted reply. optInt gives 0 when the field is missing,
     * which makes load-more report the end.
     */
    int total;

    /**
     * Body parameters are set just before request so they go out with it. The status stays "2" and
     * only the page changes, and requestCode picks replace (1300) or append (1301) handling.
     */
    private void loadConsignList(int page, int requestCode) {
        setBodyParams(new String[]{"pageNum", "status"}, new String[]{"" + page, "2"});
        String itemUrl = "http://api.shop.example/consign/myConsignList";
        request(HttpRequest.HttpMethod.POST, itemUrl, requestCode, false);
    }

    /**
     * Making a ViewStub visible inflates its layout the first time. The list is hidden so only the
     * empty view shows.
     */
    private void showEmptyView() {
        if (emptyViewStub == null) {
            emptyViewStub = (ViewStub) findViewById(R.id.view_stub);
        }
        emptyViewStub.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_consign, null);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Only a failed first page shows the empty view. A failed next page just stops the refresh
        // indicator.
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 1300:
                showEmptyView();
                break;
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject responseObj, int requestCode) {
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 1300:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray goods = responseObj.optJSONArray("data");
                        // total is read before the array check, so it is updated even when the
                        // page is empty.
                        total = responseObj.optInt("total");
                        if (goods != null && goods.length() > 0) {
                            // The old list is cleared only once the new page has items. An empty
                            // page keeps the previous items but hides them behind the empty view.
                            consignList.clear();
                            recyclerView.setVisibility(View.VISIBLE);
                            // The stub stays null until showEmptyView has run once, so it is
                            // hidden only if it was shown earlier.
                            if (emptyViewStub != null) {
                                emptyViewStub.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < goods.length(); i++) {
                                JSONObject good = goods.optJSONObject(i);
                                if (good != null) {
                                    Consignment consignment = new Consignment(good);
                                    consignList.add(consignment);
                                }
                            }
                            consignAdapter.setItems(consignList);
                            consignAdapter.notifyDataSetChanged();
                        } else {
                            showEmptyView();
                        }
                    } else {
                        // A code other than K-000000 also shows the empty view, but a null body
                        // leaves the screen as it is.
                        showEmptyView();
                    }
                }
                break;
            case 1301:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray goods = responseObj.optJSONArray("data");
                        total = responseObj.optInt("total");
                        // An empty next page adds nothing and leaves the footer state untouched by
                        // this handler.
                        if (goods != null && goods.length() > 0) {
                            for (int i = 0; i < goods.length(); i++) {
                                JSONObject good = goods.optJSONObject(i);
                                if (good != null) {
                                    Consignment consignment = new Consignment(good);
                                    consignList.add(consignment);
                                }
                            }
                            consignAdapter.setItems(consignList);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (LRecyclerView) findViewById(R.id.list);
        consignAdapter = new ConsignAdapter(getActivity());
        consignList = new ArrayList<Consignment>();
        LRecyclerViewAdapter mAdapter = new LRecyclerViewAdapter(consignAdapter);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // Shows the refresh indicator while the first request, sent at the end of onCreate, is in
        // flight.
        recyclerView.setRefreshing(true);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Assigns 0 and passes it, so a refresh always reloads the first page under 1300.
                loadConsignList(pageNum = 0, 1300);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with total 25 and 20 items shown, the next page is requested. With
                // 25 shown, the footer reads TheEnd and nothing is sent.
                if (consignAdapter.getItems().size() < total) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
                    loadConsignList(++pageNum, 1301);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });

        // Initial load, while pageNum is still 0.
        loadConsignList(pageNum, 1300);
    }


}
