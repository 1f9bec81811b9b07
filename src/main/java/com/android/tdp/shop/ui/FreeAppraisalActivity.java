/*
 * Shows the user's free appraisals as a paged list in a pull-to-refresh LRecyclerView, ten per
 * page, and links to adding an appraisal, to an appraisal's detail and to a free price estimate
 * web page. Pull-to-refresh, the initial refreshing state and onRestart all request page 0 with
 * request code 4303, whose answer replaces the list. Scrolling to the end requests the next page
 * with code 4304, whose answer is appended. Answers come back through onRequestSuccess or
 * onRequestError under the same request code, and all paths share page, total and the appraisals
 * list handed to the adapter. An empty or unsuccessful first page swaps the list for an empty
 * view.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Appraisal;
import com.android.tdp.shop.adapter.AppraisalAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.CommonUtils;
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
 * 免费鉴定
 */
public class FreeAppraisalActivity extends NetWorkActivity {
    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;
    private AppraisalAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Backing list for the adapter. A 4303 response clears and refills it, a 4304 response appends
     * to it, and both then pass it to adapter.setItems again.
     */
    private List<Appraisal> appraisals = new ArrayList<>();
    /**
     * Zero-based page index sent as the page parameter. It is set to 0 on refresh and incremented
     * before a load-more request. If that request fails it is decremented again, so the next
     * scroll retries the same page.
     */
    private int page = 0;
    /**
     * Item count reported by the server in the last successful response. Load-more compares the
     * adapter's item count against it to decide whether another page exists.
     */
    private int total;
    @ViewInject(R.id.msg_layout)
    private LinearLayout msgLayout;
    @ViewInject(R.id.ms_tv)
    private TextView msgText;

    /**
     * Looked up lazily on the first empty result and null until then, which is why the success
     * path checks it before hiding it.
     */
    ViewStub emptyStub;

    /**
     * Opens AppraisalDetailActivity with the tapped item's id as the appraisalId extra. A null
     * item or an item with an empty id is ignored.
     */
    private AppraisalAdapter.OnAppraisalClickListener itemClickListener = new AppraisalAdapter.OnAppraisalClickListener() {
        @Override
        public void onAppraisalClick(Appraisal appraisal) {
            if (appraisal != null && !CommonUtils.isEmptyString(appraisal.getAppraisalId())) {
                Intent intent = new Intent(FreeAppraisalActivity.this, AppraisalDetailActivity.class);
                intent.putExtra("appraisalId", appraisal.getAppraisalId());
                startActivity(intent);
            }
        }
    };

    /**
     * 加载鉴定列表
     */
    private void loadAppraisals(int _page, int requestCode) {
        // Query parameters are the page index as text and a fixed size of 10. The request code
        // decides whether onRequestSuccess replaces or appends the list.
        request(HttpRequest.HttpMethod.GET, "http://api.shop.example/appraisal/appraisalList",
                new String[]{"page", "size"}, new String[]{"" + _page, "10"}, requestCode, false, true);
    }

    /**
     * Runs when the first page has no items, no data object or a non-success code. It hides both
     * the list and the count banner and shows the empty stub with its message.
     */
    private void showEmptyView() {
        if (emptyStub == null) {
            emptyStub = (ViewStub) findViewById(R.id.view_stub);
        }
        emptyStub.setVisibility(View.VISIBLE);
        // Searched only after the stub is made visible. When no mess_tv is found, the message is
        // simply not set.
        TextView messView = (TextView) findViewById(R.id.mess_tv);
        if (messView != null) {
            messView.setText("您还没有鉴定的宝贝");
        }
        recyclerView.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.add_identi)
    public void addIndenti(View view) {
        startActivity(new Intent(this, AddFreeAppraisalActivity.class));
    }

    @OnClick(R.id.back)
    public void back(View view) {
        // The header back button uses the same finish-with-animation path as the hardware back
        // key.
        exitPage();
    }

    @OnClick(R.id.free_estimate)
    public void freeEstimate(View view) {
        // Opens the in-app web view, passing the page title and the estimate page address as
        // extras.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "免费估价");
        intent.putExtra("url", "http://api.shop.example/online/onlineCateList.htm");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which fills the @ViewInject fields and
        // binds the @OnClick methods from it.
        setContentView(R.layout.activity_free_identification);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "免费鉴定");
        setHeadRightText(true, "免费估价", getResources().getColor(R.color.red_color_press));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshProgressStyle(22);
        adapter = new AppraisalAdapter(this, false);
        // The appraisal adapter is wrapped in an LRecyclerViewAdapter, which is what the
        // LRecyclerView takes. Item taps still go through the inner adapter's click listener.
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        adapter.setClickListener(itemClickListener);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 0 and uses code 4303, so the response replaces
                // the list instead of extending it.
                page = 0;
                loadAppraisals(page, 4303);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignoring the callback while the footer already shows Loading stops a second page
                // request from going out before the first one answers.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // Example with total 25: 10 items shown gives page 1 and then 20 items, then page
                // 2 and 25 items. At 25 the else branch marks the footer TheEnd and no further
                // request is made.
                if (adapter.getItems().size() < total) {
                    page++;
                    RecyclerViewStateUtils.setFooterViewState(FreeAppraisalActivity.this, recyclerView, 10,
                            LoadingFooter.State.Loading, null);
                    loadAppraisals(page, 4304);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(FreeAppraisalActivity.this, recyclerView, 10,
                            LoadingFooter.State.TheEnd, null);
                }
            }
        });
        // Starts the list in its refreshing state. onCreate makes no other first-page request.
        recyclerView.setRefreshing(true);
    }

    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        // Called before the switch so the refresh header stops for every request code and every
        // outcome.
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 4303:
                if (result != null) {
                    String code = result.optString("code");
                    // Only the code K-000000 counts as success. Any other code ends on the empty
                    // view, as do a missing data object or an empty array. A null result changes
                    // nothing.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            JSONArray ja = data.optJSONArray("appraisalList");
                            // total feeds the load-more check, while count only drives the banner
                            // text. With count 0 the banner's visibility is left as it was.
                            total = data.optInt("total");
                            int count = data.optInt("count");
                            if(count >0){
                               msgLayout.setVisibility(View.VISIBLE);
                                msgText.setText("已经免费鉴定"+count+"件商品");
                            }
                            // For a non-empty page: show the list, hide the stub if it was ever
                            // looked up, and replace the contents. Array entries that are not JSON
                            // objects are skipped, so the list can be shorter than the array.
                            if (ja != null && ja.length() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                if (emptyStub != null) {
                                    emptyStub.setVisibility(View.GONE);
                                }
                                appraisals.clear();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject object = ja.optJSONObject(i);
                                    if (object != null) {
                                        Appraisal appraisal = new Appraisal(object);
                                        appraisals.add(appraisal);
                                    }
                                }
                                adapter.setItems(appraisals);
                            } else {
                                showEmptyView();
                            }
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                }
                break;
            case 4304:
                // The footer returns to Normal before parsing, whatever the response, so load-more
                // can fire again.
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                if (result != null) {
                    String code = result.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            JSONArray ja = data.optJSONArray("appraisalList");
                            total = data.optInt("total");
                            // Appends the next page. A missing or empty array leaves the list and
                            // the empty view untouched.
                            if (ja != null && ja.length() > 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject object = ja.optJSONObject(i);
                                    if (object != null) {
                                        Appraisal appraisal = new Appraisal(object);
                                        appraisals.add(appraisal);
                                    }
                                }
                                adapter.setItems(appraisals);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // After a failed load-more, the page counter is stepped back and the footer reset. After a
        // failed refresh only the header changes.
        recyclerView.refreshComplete();
        if (requestCode == 4304) {
            page--;
            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        }
    }

    // 按下返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press exits; repeats from holding the key go to the superclass.
        // Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitPage() {
        // finish runs first. The transition override then gives no enter animation and the close
        // animation for the leaving screen.
        finish();
        overridePendingTransition(0, R.anim.input_activity_close_exit);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example from AddFreeAppraisalActivity, reloads page 0 as
        // a refresh so the list and banner show current data.
        page = 0;
        loadAppraisals(page, 4303);
    }
}
