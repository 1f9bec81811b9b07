/*
 * Shows a paged list of consignments requested with status 1, with pull-to-refresh and load-more
 * on an LRecyclerView. Request code 1304 marks a first-page load, which replaces the list, and
 * 1305 marks a following page, which appends to it. onRequestSuccess and onRequestError branch on
 * these codes. The page counter and the total from the last response are shared between the scroll
 * listeners and the callbacks, and together they decide when loading stops. An empty or failed
 * first page swaps the list for an inflated empty view.
 */
package com.android.tdp.shop.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.ConsignAdapter;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.model.Consignment;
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

public class ConsignVerifyFragment extends NetWorkFragment {

    private LRecyclerView  recyclerView;
    private ConsignAdapter adapter;
    private List<Consignment> consignList;
    /**
     * Zero-based index of the last page requested; refresh resets it to 0, and each load-more
     * raises it by one before sending the request.
     */
    private int                   pageNum = 0;
    /**
     * Total item count reported by the server in the latest successful response. optInt leaves 0
     * when the field is absent, so load-more then reports the end without making a request.
     */
    int totalCount;
    /**
     * Cached once found, because inflating a ViewStub removes it from the view tree and a later
     * findViewById would miss it; the stub keeps forwarding setVisibility to its inflated view.
     */
    ViewStub emptyViewStub;

    private void loadConsignPage(int pageNum, int requestCode) {
        // Body parameters are set right before the request, so this page number and the fixed
        // status 1 go out with it.
        setBodyParams(new String[]{"pageNum", "status"}, new String[]{pageNum + "", "1"});
        request(HttpRequest.HttpMethod.POST, "http://a.shop.example/consign/myConsignList", requestCode, false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_consign, null);
    }

   
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Any failure ends the refresh spinner. Only a failed first-page load switches to the
        // empty view; a failed next page leaves the list shown.
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 1304:
                showEmpty();
                break;

            default:
                break;
        }
    }

    private void showEmpty() {
        if (emptyViewStub == null) {
            emptyViewStub = (ViewStub) findViewById(R.id.view_stub);
        }
        // The first call inflates the stub's layout; later calls just show it again.
        emptyViewStub.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

   
    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 1304: {
                if (response != null) {
                    String code = response.optString("code");
                    // Only the exact success code counts; any other code on a first-page load is
                    // handled like an empty result.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray array = response.optJSONArray("data");
                        totalCount = response.optInt("total");
                        if (array != null && array.length() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // The stub is non-null only after showEmpty has run, and only then can
                            // the empty view be on screen.
                            if(emptyViewStub != null){
                                emptyViewStub.setVisibility(View.GONE);
                            }
                            // A first page replaces everything already listed, so a refresh after
                            // scrolling through three pages starts again from a single page.
                            consignList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj != null) {
                                    Consignment consignItem = new Consignment(obj);
                                    consignList.add(consignItem);
                                }
                            }
                            adapter.setItems(consignList);
                            adapter.notifyDataSetChanged();
                        }else{
                            showEmpty();
                        }
                    }else{
                        showEmpty();
                    }
                }
                break;
            }
            case 1305: {
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray array = response.optJSONArray("data");
                        totalCount = response.optInt("total");
                        if (array != null && array.length() > 0) {
                            // Items from the next page are appended after the earlier ones. An
                            // empty or unsuccessful page adds nothing, but the page counter stays
                            // advanced.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj != null) {
                                    Consignment consignItem = new Consignment(obj);
                                    consignList.add(consignItem);
                                }
                            }
                            adapter.setItems(consignList);
                        }
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = (LRecyclerView) findViewById(R.id.list);
        adapter = new ConsignAdapter(getActivity());
        consignList = new ArrayList<>();
        LRecyclerViewAdapter adapterWrap = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(adapterWrap);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // Shows the spinner for the first load fired at the end of onCreate; both callbacks end it
        // with refreshComplete.
        recyclerView.setRefreshing(true);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The assignment inside the argument resets the shared counter and requests page 0
                // in one step.
                loadConsignPage(pageNum = 0, 1304);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Compares what the adapter holds with the server total. For example, 20 items of
                // 45 loads the next page, while 45 of 45 shows the end footer and sends nothing.
                if (adapter.getItems().size() < totalCount) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
                    loadConsignPage(++pageNum, 1305);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });

        loadConsignPage(pageNum, 1304);
    }
}
