/*
 * Inflates the order list layout and does nothing more. Its request callbacks and initViews are
 * empty, so any network result delivered here is ignored.
 */
package com.android.tdp.shop.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkFragment;

import org.json.JSONObject;

public class OrderListFragment extends NetWorkFragment {

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fagment_order_list, null);
    }

   
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

   
    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {

    }

   
    @Override
    protected void initViews() {

    }

}
