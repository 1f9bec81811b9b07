/*
 * Builds the account screen: profile, balance, per-status order badges and a set of shortcuts to
 * account pages. Each onResume sends three requests: the deposit query (5004), the profile (5002)
 * and the order counts (5000). onRequestSuccess fills the views according to the request code, and
 * failures are ignored, so earlier values stay on screen. Every shortcut first checks for a
 * session token and opens the login screen when there is none. Login and the order list are
 * started with code 5001, so returning from either reloads the profile and counts through
 * onActivityResult.
 */
package com.android.tdp.shop.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.headview.CircleAvatarTransformation;
import com.android.tdp.shop.model.UserInfo;
import com.android.tdp.shop.model.Wallet;
import com.android.tdp.shop.ui.BankcardListActivity;
import com.android.tdp.shop.ui.BillingDetailsActivity;
import com.android.tdp.shop.ui.ConsignListActivity;
import com.android.tdp.shop.ui.CouponListActivity;
import com.android.tdp.shop.ui.LoginPasswordActivity;
import com.android.tdp.shop.ui.MoreInfoActivity;
import com.android.tdp.shop.ui.MyAppraisalListActivity;
import com.android.tdp.shop.ui.MyFavoritesActivity;
import com.android.tdp.shop.ui.OrderListActivity;
import com.android.tdp.shop.ui.SettingInfoActivity;
import com.android.tdp.shop.ui.WalletActivity;
import com.android.tdp.shop.ui.WishesListActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.UserSession;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class PersonFragment extends NetWorkFragment implements View.OnClickListener {

    @ViewInject(R.id.user_tv)
    private TextView      userNameText;
    @ViewInject(R.id.user_icon)
    private ImageView     avatarView;
    @ViewInject(R.id.nick_name)
    private TextView      nickNameText;
    @ViewInject(R.id.user_mobile)
    private TextView      mobileText;
    /**
     * no_pay, no_send, no_receive and done_frame are the tappable order tiles. waiting_pay,
     * waiting_send, waiting_receive and done_layout are the count badges inside them, shown only
     * for counts above zero.
     */
    @ViewInject(R.id.no_pay)
    private FrameLayout   noPayLayout;
    @ViewInject(R.id.waiting_pay)
    private FrameLayout   waitingPayLayout;
    @ViewInject(R.id.waiting_pay_tv)
    private TextView      waitingPayText;
    @ViewInject(R.id.no_send)
    private FrameLayout   noSendLayout;
    @ViewInject(R.id.waiting_send)
    private FrameLayout   waitingSendLayout;
    @ViewInject(R.id.waiting_send_tv)
    private TextView      waitingSendText;
    @ViewInject(R.id.no_receive)
    private FrameLayout   noReceiveLayout;
    @ViewInject(R.id.waiting_receive)
    private FrameLayout   waitingReceiveLayout;
    @ViewInject(R.id.waiting_receive_tv)
    private TextView      waitingReceiveText;
    @ViewInject(R.id.done_frame)
    private FrameLayout   doneFrame;
    @ViewInject(R.id.done_layout)
    private FrameLayout   doneLayout;
    @ViewInject(R.id.done_tv)
    private TextView      doneText;
    /**
     * back_layout is the tappable returns tile, and back_order is its count badge.
     */
    @ViewInject(R.id.back_layout)
    private FrameLayout   backLayout;
    @ViewInject(R.id.back_order)
    private FrameLayout   backOrderLayout;
    @ViewInject(R.id.back_order_tv)
    private TextView      backOrderText;
    @ViewInject(R.id.blance_view)
    private TextView      balanceText;
    @ViewInject(R.id.my_order)
    private RelativeLayout myOrderLayout;
    /**
     * Profile from the last successful 5002 response, passed on to the settings screen; it stays
     * null until that response arrives.
     */
    private UserInfo userInfo;

    /**
     * The tag values match the count keys of the 5000 response, such as "nopay" or "backorder",
     * plus "all". The extra key is spelled "staus_tag", and the order list screen must read that
     * exact key.
     */
    private void openOrderList(String name, String tag) {
        Intent orderList = new Intent(getActivity(), OrderListActivity.class);
        orderList.putExtra("status_name", name);
        orderList.putExtra("staus_tag", tag);
        // Started with 5001, so returning from it reloads the profile and counts in
        // onActivityResult.
        startActivityForResult(orderList, 5001);
    }

    private void loadDeposit() {
        request(HttpRequest.HttpMethod.POST, "https://a.shop.example/depositInfo/queryDepositInfoByCustomerId", 5004, true);
    }

    private void loadUser() {
        request(HttpRequest.HttpMethod.GET, "https://a.shop.example/customers", 5002, true);
    }

    private void loadOrderCounts() {
        // Uses the request form that takes parameter arrays, with empty name and value arrays.
        request(HttpRequest.HttpMethod.GET, "https://a.shop.example/orders/status/counts", new String[] {  }, new String[] {  }, 5000, true);
    }

    private void openLogin() {
        Intent login = new Intent(getActivity(), LoginPasswordActivity.class);
        // Uses the same 5001 code as the order list, so a finished or cancelled login reloads the
        // profile and counts.
        startActivityForResult(login, 5001);
    }

   
    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_person, null);
    }

   
    @Override
    protected void initViews() {

    }

   
    @Override
    protected void onRequestStart(int id) {
        super.onRequestStart(id);
    }

   
    /**
     * Failures from all three requests are dropped, so stale text and badges stay as they were.
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

   
    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {

        switch (requestCode) {
            case 5002: {
                if (response != null) {
                    String code = response.optString("code");
                    // Only the exact success code fills the views; otherwise the screen and
                    // userInfo keep their previous state.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject object = response.optJSONObject("data");
                        if (object != null) {
                            userInfo = new UserInfo(object);
                            if(userInfo !=null){
                                // The mobile number fills both the name line and the mobile line.
                                userNameText.setText(userInfo.getMobile());
                                mobileText.setText(userInfo.getMobile());
                                nickNameText.setText(userInfo.getNickname());
                                // Glide shows the avatar_lab placeholder until the image arrives,
                                // then passes the image through CircleAvatarTransformation before
                                // setting it.
                                Glide.with(getActivity()).load(userInfo.getImage())
                                        .transform(new CircleAvatarTransformation(getActivity()))
                                        .placeholder(R.mipmap.avatar_lab).into(avatarView);
                            }
                        }
                    }
                }
                break;
            }
            case 5004: {
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject object = response.optJSONObject("data");
                        if (object != null) {
                            Wallet wallet = new Wallet(object);
                            if (wallet != null){
                                // The balance line is a fixed label followed by the wallet's
                                // formatted pre-deposit.
                                balanceText.setText("余额："+wallet.formatPreDeposit());
                            }
                                
                        }
                    }
                }
                break;
            }
            case 5000: {
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject object = response.optJSONObject("data");
                        if (object != null) {
                            // optInt yields 0 for a missing key, so an absent count hides its
                            // badge.
                            int yesPayCount = object.optInt("yespay");//待发货订单数量
                            int noPayCount = object.optInt("nopay");//待付款订单数量
                            int backCount = object.optInt("backorder");//退换货订单数量
                            int doneCount = object.optInt("completed");//已完成订单数量
                            int yesReceiveCount = object.optInt("yessend");//待收货订单数量
                            // The keys map to badges by their commented meaning, not by similar
                            // names: yespay drives the waiting-send badge and yessend the
                            // waiting-receive badge. For example, yespay 3 shows "3" on the
                            // waiting-send badge, while 0 hides it.
                            if (yesPayCount > 0) {
                                waitingSendLayout.setVisibility(View.VISIBLE);
                                waitingSendText.setText("" + yesPayCount);
                            } else {
                                waitingSendLayout.setVisibility(View.GONE);
                            }
                            if (noPayCount > 0) {
                                waitingPayLayout.setVisibility(View.VISIBLE);
                                waitingPayText.setText("" + noPayCount);
                            } else {
                                waitingPayLayout.setVisibility(View.GONE);
                            }
                            if (backCount > 0) {
                                backOrderLayout.setVisibility(View.VISIBLE);
                                backOrderText.setText("" + backCount);
                            } else {
                                backOrderLayout.setVisibility(View.GONE);
                            }
                            if (doneCount > 0) {
                                doneLayout.setVisibility(View.VISIBLE);
                                doneText.setText("" + doneCount);
                            } else {
                                doneLayout.setVisibility(View.GONE);
                            }
                            if (yesReceiveCount > 0) {
                                waitingReceiveLayout.setVisibility(View.VISIBLE);
                                waitingReceiveText.setText("" + yesReceiveCount);
                            } else {
                                waitingReceiveLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode and the returned intent are not checked, so backing out of login or the order
        // list still triggers a reload. The deposit is reloaded only in onResume, not here. Code
        // 5003 from settings falls through to default and does nothing.
        switch (requestCode) {
            case 5001:
                loadUser();
                loadOrderCounts();
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_layout:
                // Every case applies the same test: a non-empty session token opens the target
                // screen; otherwise the login screen opens with code 5001.
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(), BillingDetailsActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.setting_img:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    Intent intent = new Intent(getActivity(), SettingInfoActivity.class);
                    // userInfo is still null if the profile has not loaded yet, and the extra is
                    // then null.
                    intent.putExtra("info", userInfo);
                    startActivityForResult(intent,5003);
                } else {
                    openLogin();
                }
                break;
            case R.id.my_order:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    // "all" lists every order; the status tiles further down pass their own tags.
                    openOrderList("全部订单", "all");
                } else {
                    openLogin();
                }
                break;
            case R.id.my_consign:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(), ConsignListActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.my_favorites:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(), MyFavoritesActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.more_layout:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(), MoreInfoActivity.class));
                } else {
                    openLogin();
                }
                break;
            // The returns click is keyed on back_layout, the container, not on its back_order
            // badge.
            case R.id.back_layout:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    openOrderList("退换货订单", "backorder");
                } else {
                    openLogin();
                }
                break;
            case R.id.list_layout:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(), WishesListActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.appraisal_layout:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(), MyAppraisalListActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.wallet_layout:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(),WalletActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.bankcard_layout: //银行卡
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(),BankcardListActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.coupon_layout:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    startActivity(new Intent(getActivity(),CouponListActivity.class));
                } else {
                    openLogin();
                }
                break;
            case R.id.no_pay:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    openOrderList("待付款订单", "nopay");
                } else {
                    openLogin();
                }
                break;
            case R.id.no_send:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    openOrderList("待发货订单", "yespay");
                } else {
                    openLogin();
                }
                break;
            case R.id.no_receive:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    openOrderList("待收货订单", "yessend");
                } else {
                    openLogin();
                }
                break;
            case R.id.done_frame:
                if (!CommonUtils.isEmptyString(UserSession.getToken())) {
                    openOrderList("已完成订单", "completed");
                } else {
                    openLogin();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spacer takes the height of the area above the window's visible frame, which is the
        // status bar.
        TextView statusView = (TextView) findViewById(R.id.status_view);
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect); // 获取状态栏高度
        statusView.setHeight(outRect.top);

        // The injected tiles and the views looked up by id all send clicks to onClick, which
        // dispatches on view id. A new shortcut therefore needs both a registration here and a
        // case there.
        noPayLayout.setOnClickListener(this);
        noSendLayout.setOnClickListener(this);
        noReceiveLayout.setOnClickListener(this);
        doneFrame.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        findViewById(R.id.wallet_layout).setOnClickListener(this);
        findViewById(R.id.my_favorites).setOnClickListener(this);
        findViewById(R.id.my_consign).setOnClickListener(this);
        findViewById(R.id.more_layout).setOnClickListener(this);
        findViewById(R.id.bill_layout).setOnClickListener(this);
        findViewById(R.id.bankcard_layout).setOnClickListener(this);
        findViewById(R.id.list_layout).setOnClickListener(this);
        findViewById(R.id.appraisal_layout).setOnClickListener(this);
        findViewById(R.id.setting_img).setOnClickListener(this);
        findViewById(R.id.coupon_layout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three requests run on every resume, not only the first, so the screen refreshes
        // after returning from any page it opened. No token check is made before sending them.
        loadDeposit();
        loadUser();
        loadOrderCounts();
    }
}
