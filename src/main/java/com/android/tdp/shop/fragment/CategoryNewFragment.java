/*
 * Loads the category list once from onCreate and shows it in an ExpandableListView. The reply
 * comes back to onRequestSuccess under request code 3000. There each cateVoList entry becomes a
 * CategoryNode, and a new CategoryExpandableAdapter over those nodes is attached. Failed requests
 * are ignored.
 */
package com.android.tdp.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.CategoryNode;
import com.android.tdp.shop.adapter.CategoryExpandableAdapter;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.util.CommonUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryNewFragment extends NetWorkFragment {


    /**
     * Looked up in onCreate, and it gets its adapter in the reply handler.
     */
    ExpandableListView expandableList;

    //cate list
    List<CategoryNode> cateList = new ArrayList<CategoryNode>();


    /**
     * Posts to the category endpoint, and the reply is handled under code 3000.
     */
    private void loadCategories() {
        String itemUrl = "http://api.shop.example/goods/newCateList";
        request(HttpRequest.HttpMethod.POST, itemUrl, 3000, true);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_category_new, null);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
    }

    @Override
    protected void onRequestSuccess(JSONObject responseObj, int requestCode) {
        switch (requestCode) {
            case 3000:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    // Only a reply with code K-000000 and a non-empty cateVoList changes the
                    // screen. Otherwise the list keeps its current adapter.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            JSONArray cates = data.optJSONArray("cateVoList");
                            if (cates != null && cates.length() > 0) {
                                for (int i = 0; i < cates.length(); i++) {
                                    JSONObject cateJson = cates.optJSONObject(i);
                                    // Null entries are skipped, and the rest are appended to
                                    // cateList in array order.
                                    if (cateJson != null) {
                                        CategoryNode cate = new CategoryNode(cateJson);
                                        cateList.add(cate);
                                    }
                                }

                                // The adapter is built only after every entry has been parsed, and
                                // it receives cateList itself.
                                CategoryExpandableAdapter expandableAdapter = new CategoryExpandableAdapter(getActivity(), cateList);
                                expandableList.setAdapter(expandableAdapter);
                            }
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
        // The list has to be found before loadCategories runs, because the reply handler sets its
        // adapter.
        expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
        loadCategories();
    }
}
