/*
 * Fetches the top-level categories and returns the one the user taps to the caller. onCreate
 * builds a pull-to-refresh list and loads at once, and every refresh reloads through loadGrades.
 * onRequestSuccess refills the shared grades list and hands it to the adapter. A tap ends the page
 * with RESULT_OK and the CategoryBrief under "item", which SaleRequestActivity reads under request
 * code 7004.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.FilterOptionAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.CategoryBrief;
import com.android.tdp.shop.util.CommonUtils;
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

public class SelectGradeActivity extends NetWorkActivity {
    @ViewInject(R.id.list)
    private LRecyclerView gradeList;
    /**
     * One list, refilled in place on every successful load and passed to the adapter through
     * setItems.
     */
    private List<CategoryBrief> grades;
    private FilterOptionAdapter gradeAdapter;
    private int totalCount;
    private FilterOptionAdapter.FilterOptionClickListener gradeClickListener = new FilterOptionAdapter.FilterOptionClickListener() {
        // Backing out never calls setResult, so the caller receives no RESULT_OK; only this tap
        // returns a choice.
        @Override
        public void onFilterOptionClick(CategoryBrief option) {
            Intent intent = new Intent();
            intent.putExtra("item", option);
            setResult(RESULT_OK, intent);
            closePage();
        }
    };

    private void loadGrades() {
        // Handled under request code 8008 in onRequestSuccess.
        request(HttpRequest.HttpMethod.POST, "http://api.store.example/goods/oneGrade", 8008, false, true);
    }

    @OnClick(R.id.back_btn)
    public void back(View view) {
        closePage();
    }

    private void closePage() {
        this.finish();
        overridePendingTransition(0, R.anim.activity_close_exit);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // On error only the refresh indicator ends; the list keeps the items it last showed.
        gradeList.refreshComplete();

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        // The indicator is ended before the code is checked, so it stops for every response.
        gradeList.refreshComplete();
        switch (requestCode) {
            case 8008:
                if (response != null) {
                    String resultCode = response.optString("code");
                    if (!CommonUtils.isEmptyString(resultCode) && resultCode.equals("K-000000")) {
                        JSONArray gradeArray = response.optJSONArray("data");
                        totalCount = response.optInt("total");
                        if (gradeArray != null) {
                            // The list is cleared only when a "data" array is present, so a
                            // matching response without one keeps the old items; array entries
                            // that are not JSON objects are skipped.
                            grades.clear();
                            for (int i = 0; i < gradeArray.length(); i++) {
                                JSONObject gradeItem = gradeArray.optJSONObject(i);
                                if (gradeItem != null) {
                                    CategoryBrief grade = new CategoryBrief(gradeItem);
                                    grades.add(grade);
                                }
                            }
                            gradeAdapter.setItems(grades);
                        }

                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "类目");
        grades = new ArrayList<>();
        gradeAdapter = new FilterOptionAdapter(this);
        LRecyclerViewAdapter lRecyclerAdapter = new LRecyclerViewAdapter(gradeAdapter);
        gradeList.setAdapter(lRecyclerAdapter);
        gradeList.setLayoutManager(new LinearLayoutManager(this));
        gradeList.setPullRefreshEnabled(true);
        gradeList.setLoadMoreEnabled(true);
        // The indicator is shown from the start, and the first fetch comes from the direct
        // loadGrades call at the end of onCreate.
        gradeList.setRefreshing(true);
        gradeAdapter.setListener(gradeClickListener);
        gradeList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGrades();
            }
        });
        loadGrades();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The first back-key event closes the page with its exit animation; repeats and other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closePage();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
