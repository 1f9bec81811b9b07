/*
 * Lists the user's delivery addresses and lets them be refreshed, added, edited, set as default,
 * deleted or, in select mode, picked and returned to the caller. The list is fetched with request
 * code 6000 on create, on pull-to-refresh and after any return from the add/edit screen (6003).
 * Set-default (6001) and delete (6002) store the target id in a field before sending. Their
 * replies change the local addresses list only on success, then push that list back into the
 * adapter.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.AddressAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.Address;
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

// activity Address list
public class AddressListActivity extends NetWorkActivity {
    @ViewInject(R.id.list)
    private LRecyclerView listView;
    private AddressAdapter addressAdapter;
    /**
     * Local copy of the fetched addresses; the default and delete replies edit it in place instead
     * of reloading.
     */
    private List<Address> addresses;
    /**
     * Read from the selected extra; only when it is true does tapping an address return that
     * address as the result.
     */
    private boolean selectMode;

    /**
     * Id sent in the last set-default request and read back when its reply arrives; a second tap
     * before the reply overwrites it.
     */
    private String defaultAddressId;
    /**
     * Id sent in the last delete request and read back when its 6002 reply arrives; a later tap
     * overwrites it.
     */
    private String deletingAddressId;

    /**
     * GET of the full list; the reply arrives in onRequestSuccess under 6000.
     */
    private void loadAddresses() {
        request(HttpRequest.HttpMethod.GET,
                "http://api.shop.example/customers/addresses",
                6000,
                false,
                true);
    }

    /**
     * Each branch acts only when data is non-null and its code is K-000000.
     */
    @Override
    protected void onRequestSuccess(JSONObject data, int requestCode) {
        switch (requestCode) {
            case 6000: {
                // Stops the refresh spinner before any check, so it stops even when the code does
                // not match.
                listView.refreshComplete();
                if (data != null) {
                    String code = data.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray array = data.optJSONArray("data");
                        // The old list is cleared only when the reply holds at least one address;
                        // an empty or missing array leaves the previous items on screen.
                        if (array != null && array.length() > 0) {
                            addresses.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                // Null array entries are skipped rather than built into an
                                // Address.
                                if (jsonObject != null) {
                                    Address address = new Address(jsonObject);
                                    addresses.add(address);
                                }
                            }
                            addressAdapter.setItems(addresses);
                            addressAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
            // Marks the address whose id equals defaultAddressId as default and clears the flag on
            // every other one, so the screen matches the change without a reload.
            case 6001: {
                if (data != null) {
                    String code = data.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        if (addresses != null && addresses.size() > 0) {
                            for (int i = 0; i < addresses.size(); i++) {
                                Address address = addresses.get(i);
                                if (address.getAddressId().equals(defaultAddressId)) {
                                    addresses.get(i).setDefaultAddress(true);
                                } else {
                                    addresses.get(i).setDefaultAddress(false);
                                }
                            }
                            addressAdapter.setItems(addresses);
                        }
                    }
                }
            }
            break;
            // Removes the first address whose id matches deletingAddressId. The break ends the
            // loop right after the removal, so the shifted indices are never read.
            case 6002: {
                if (data != null) {
                    String code = data.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        if (addresses != null && addresses.size() > 0) {
                            for (int i = 0; i < addresses.size(); i++) {
                                Address address = addresses.get(i);
                                if (address.getAddressId().equals(deletingAddressId)) {
                                    addresses.remove(addresses.get(i));
                                    break;
                                }
                            }
                            addressAdapter.setItems(addresses);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Errors only stop the refresh spinner; no message is shown and the list keeps its items.
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        listView.refreshComplete();
    }

    @OnClick(R.id.new_address_layout)
    public void addAddress(View v) {
        // is_add true opens the screen for a new address. The result is requested under 6003 so
        // that the list reloads when that screen returns.
        Intent intent = new Intent(this, AddEditAddressActivity.class);
        intent.putExtra("is_add", true);
        startActivityForResult(intent, 6003);
    }

    @OnClick(R.id.iv_back)
    public void back(View v) {
        finish();
    }

    /**
     * Reloads on any return from the add/edit screen regardless of result code, so a cancelled
     * edit also triggers a fetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6003: {
                loadAddresses();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        //将状态栏颜色设置成和应用的背景色一样的颜色
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
        //注入View
        ViewUtils.inject(this);
        //将该活动添加到活动管理器中
        MyApplication.getInstance().addActivity(this);
        //设置头部左侧返回键图标和点击事件
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //设置头部标题
        setHeadTitle(true, "收货地址");
        //初始化数据
        addresses = new ArrayList<>();
        addresses.clear();
        //判断此时是否为选择收货地址模式
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra shows a list where tapping an address
        // does not return it.
        selectMode = intent.getBooleanExtra("selected", false);
        //设置列表显示
        addressAdapter = new AddressAdapter(this);
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(addressAdapter);
        listView.setAdapter(lAdapter);
        listView.setRefreshProgressStyle(22);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Pull refresh calls loadAddresses, which always fetches the whole list in one GET;
        // load-more is turned off.
        listView.setPullRefreshEnabled(true);
        listView.setLoadMoreEnabled(false);
        // Shows the spinner at once for the initial load below; refreshComplete in either callback
        // hides it.
        listView.setRefreshing(true);
        addressAdapter.setDefaultListener(defaultListener);
        addressAdapter.setEditListener(editListener);
        addressAdapter.setDeleteListener(deleteListener);
        addressAdapter.setAddListener(selectListener);
        listView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAddresses();
            }
        });
        //加载收货地址列表数据
        loadAddresses();
    }

    /**
     * Ignores addresses without an id. Otherwise it stores the id for the 6001 reply and sends a
     * PUT with the id in the path.
     */
    private AddressAdapter.OnSetDefaultListener defaultListener = new AddressAdapter.OnSetDefaultListener() {
        @Override
        public void onSetDefault(Address address) {
            if (address != null && !CommonUtils.isEmptyString(address.getAddressId())) {
                defaultAddressId = address.getAddressId();
                request(HttpRequest.HttpMethod.PUT,
                        "http://api.shop.example/customers/addresses/default/" + defaultAddressId,
                        6001,
                        false,
                        true);
            }
        }
    };
    /**
     * Passes the address as item with is_add false; the shared 6003 code makes the list reload on
     * return.
     */
    private AddressAdapter.OnEditListener editListener = new AddressAdapter.OnEditListener() {
        @Override
        public void onEdit(Address address) {
            Intent intent = new Intent(AddressListActivity.this, AddEditAddressActivity.class);
            intent.putExtra("is_add", false);
            intent.putExtra("item", address);
            startActivityForResult(intent, 6003);
        }
    };
    /**
     * Like the default listener, it keeps the id for the 6002 reply, which removes the item
     * locally instead of reloading.
     */
    private AddressAdapter.OnDeleteListener deleteListener = new AddressAdapter.OnDeleteListener() {
        @Override
        public void onDelete(Address address) {
            if (address != null && !CommonUtils.isEmptyString(address.getAddressId())) {
                deletingAddressId = address.getAddressId();
                request(HttpRequest.HttpMethod.DELETE,
                        "http://api.shop.example/customers/addresses/" + deletingAddressId,
                        6002,
                        false,
                        true);
            }
        }
    };
    /**
     * Acts only in select mode: it returns the address as item with RESULT_OK and closes. Outside
     * select mode the tap is ignored here.
     */
    private AddressAdapter.OnAddListener selectListener = new AddressAdapter.OnAddListener() {
        @Override
        public void onAdd(Address address) {
            if (address != null && selectMode) {
                Intent intent = new Intent();
                intent.putExtra("item", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
}
