/*
 * Lists the user's notices page by page, 10 per page, with pull-to-refresh, load-more, delete and
 * tap-to-open. Request code 3101 loads the first page and replaces the list, 3102 appends a
 * following page, and 3103 is the delete call. On success, 3103 removes the item from the local
 * list. The shared notices list, pageNum and totalCount link the scroll listeners to
 * onRequestSuccess. noticeId carries the deleted item's id from the delete listener to the 3103
 * response. Tapping a notice opens an order or delivery detail screen, depending on the notice's
 * type.
 */
package com.android.tdp.shop.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.MessageAdapter;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.model.Message;
import com.android.tdp.shop.ui.DeliveryDetailActivity;
import com.android.tdp.shop.ui.OrderDetailActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends NetWorkFragment {

    @ViewInject(R.id.list)
    private LRecyclerView       listView;
    private MessageAdapter      messageAdapter;
    /**
     * Initialized here, so it is never null; it is handed back to the adapter after every change.
     */
    private List<Message>       notices     = new ArrayList<>();
    private int                 pageNum     = 0;
    private int                 totalCount;
    /**
     * Id from the latest delete request. The 3103 response removes whichever notice matches the
     * value stored when that response arrives.
     */
    private String              noticeId;

    private void loadPage(int pageNum, int requestCode) {
        // Page size is fixed at 10. With a total of 23, pages 0, 1 and 2 are fetched, and the
        // third brings the list to 23.
        request(HttpRequest.HttpMethod.GET, "http://a.shop.example/customers/notice", new String[] { "pageNum", "pageSize" },
                new String[] { pageNum + "", "10" }, requestCode, true);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message, null);
    }


    private ViewStub emptyViewStub;
    /**
     * The stub is looked up once and kept, because after inflation it leaves the view tree. The
     * null check covers a lookup that finds no stub.
     */
    private void showEmpty() {
        if (emptyViewStub == null) {
            emptyViewStub = (ViewStub)findViewById(R.id.view_stub);
        }
        if(emptyViewStub != null){
            emptyViewStub.setVisibility(View.VISIBLE);
        }
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Every failure ends the refresh spinner, but only a failed first page swaps in the empty
        // view.
        listView.refreshComplete();
        switch (requestCode) {
        case 3101:
            showEmpty();
            break;
        default:
            break;
        }
    }
   
    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        if(listView != null){
            listView.refreshComplete();
        }
        switch (requestCode) {
            case 3101: {
                if (response != null) {
                    String code = response.optString("code");
                    // A non-success code on the first page changes nothing on screen, whereas an
                    // empty data array shows the empty view.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray array = response.optJSONArray("data");
                        totalCount = response.optInt("total");
                        if (array != null && array.length() > 0) {
                            // The old items are cleared only once a non-empty page arrives. An
                            // empty refresh therefore keeps them in the adapter while the list
                            // itself is hidden.
                            notices.clear();
                            listView.setVisibility(View.VISIBLE);
                            if(emptyViewStub != null){
                                emptyViewStub.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj != null) {
                                    Message message = new Message(obj);
                                    notices.add(message);
                                }
                            }
                            messageAdapter.setItems(notices);
                            messageAdapter.notifyDataSetChanged();
                        }else{
                            showEmpty();
                        }
                    }
                }
                break;
            }
            case 3102: {
                // The footer returns to Normal before parsing, so the next scroll to the bottom
                // can trigger load-more again even if this page brings nothing.
                RecyclerViewStateUtils.setFooterViewState(listView, LoadingFooter.State.Normal);
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray array = response.optJSONArray("data");
                        totalCount = response.optInt("total");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.optJSONObject(i);
                                if (obj != null) {
                                    Message message = new Message(obj);
                                    notices.add(message);
                                }
                            }
                            messageAdapter.setItems(notices);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            case 3103: {
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // Only the first notice with a matching id is removed. If none matches,
                        // the unchanged list is simply handed to the adapter again.
                        if (notices != null && notices.size() > 0) {
                            for (int i = 0; i < notices.size(); i++) {
                                if (noticeId.equals(notices.get(i).getNoticeId())) {
                                    notices.remove(i);
                                    break;
                                }
                            }
                            messageAdapter.setItems(notices);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    }

   
    @Override
    protected void initViews() {

    }

    /**
     * Stores the id before sending the delete with code 3103, because the 3103 branch matches on
     * this stored id rather than on anything in the response.
     */
    private MessageAdapter.OnMessageDeleteListener deleteListener = new MessageAdapter.OnMessageDeleteListener() {

        @Override
        public void onDelete(Message message) {
            if (message != null) {
                noticeId = message.getNoticeId();
                request(HttpRequest.HttpMethod.DELETE, "http://a.shop.example/customers/notice/delete", new String[] { "type",
                        "noticeId" }, new String[] { message.getType(), message.getNoticeId() }, 3103, true);
            }
        }
    };

    private MessageAdapter.OnMessageItemClickListener itemClickListener = new MessageAdapter.OnMessageItemClickListener() {

        @Override
        public void onItemClick(Message message) {
            // Only types "1" and "3" open a screen, and both pass the notice's order id as
            // "order_id". Any other type, or an empty one, does nothing on tap.
            if (message != null && !CommonUtils.isEmptyString(message.getType())) {
                if (message.getType().equals("1")) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order_id", message.getOrderId());
                    startActivity(intent);
                } else if (message.getType().equals("3")) {
                    Intent intent = new Intent(getActivity(), DeliveryDetailActivity.class);
                    intent.putExtra("order_id", message.getOrderId());
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spacer is sized to the top of the window's visible frame, which is where content
        // starts below the status bar.
        TextView statusView = (TextView) findViewById(R.id.status_view);
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        statusView.setHeight(outRect.top);

        messageAdapter = new MessageAdapter(getActivity());
        LRecyclerViewAdapter adapterWrap = new LRecyclerViewAdapter(messageAdapter);
        listView.setAdapter(adapterWrap);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setRefreshProgressStyle(22);
        listView.setPullRefreshEnabled(true);
        listView.setLoadMoreEnabled(true);
        listView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh resets the page counter, so the next load-more asks for page 1.
                pageNum = 0;
                loadPage(0, 3101);
            }
        });
        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(listView);
                // Scroll events are ignored while a page is still loading, so the same page is not
                // requested twice.
                if (state != LoadingFooter.State.Loading) {
                    // Example: with 20 of 23 notices held, the next request is for page 2; once 23
                    // are held, the end footer is shown instead.
                    if (notices.size() >= totalCount) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), listView, 10, LoadingFooter.State.TheEnd, null);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), listView, 10, LoadingFooter.State.Loading, null);
                        pageNum++;
                        loadPage(pageNum, 3102);
                    }
                }
            }
        });
        // Shows the spinner for the initial load below; the 3101 callbacks end it.
        listView.setRefreshing(true);
        // Delete and tap events from the rows are routed to the two listeners defined above.
        messageAdapter.setOnDeleteListener(deleteListener);
        messageAdapter.setOnItemClickListener(itemClickListener);
        loadPage(0, 3101);
    }
}
