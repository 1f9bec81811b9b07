/*
 * Loads one order by the id passed in the launching intent and shows it, with most views chosen by
 * the order's status string. onCreate calls loadOrder (request 5004). On success, onRequestSuccess
 * builds an Order2, stores it in the order field and hands it to showOrder, which sets the time
 * rows, address, logistics entry, action bar, countdown and first product. The action button in
 * payNow either opens another screen or sends a status update (5005); a successful update reloads
 * the order through the orderId field. The customer-service row first obtains the CALL_PHONE
 * runtime permission and then shows a confirm dialog before dialing.
 */
package com.android.tdp.shop.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.TimeTextView;
import com.android.tdp.shop.model.Order2;
import com.android.tdp.shop.model.OrderAddress;
import com.android.tdp.shop.model.OrderGoods;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.view.dialog.DialogAnimation;
import com.android.tdp.shop.view.dialog.DialogBuilder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends NetWorkActivity {
    /**
     * 拨打电话确认框
     */
    DialogBuilder callDialog;
    /**
     * Set to Fall in onCreate and applied to callDialog each time showCallConfirm builds the
     * prompt.
     */
    DialogAnimation dialogAnimation;
    /**
     * 订单信息
     */
    Order2 order;

    /**
     * 显示订单详细信息
     */
    private void showOrder(Order2 order) {
        // For a null order nothing is changed, so the views keep their layout defaults.
        if (order != null) {
            CommonUtils.setOrderStatus(orderStatus, order.getOrderStatus());
            orderIdView.setText("订单号：" + order.getOrderCode());
            createTimeView.setText("下单时间：" + CommonUtils.formatDateTime(order.getCreateTime()));
            startTimeView.setText("下单时间：" + CommonUtils.formatDateTime(order.getCreateTime()));
            //是否显示发货时间
            if (order.getOrderStatus().equals("0") || order.getOrderStatus().equals("4")) {
                //状态0和4不显示发货时间和收货时间
                sendTimeView.setVisibility(View.GONE);
                // Statuses 0 and 4 hide both the shipping-time row and the receiving-time row.
                receiveTimeView.setVisibility(View.GONE);
            } else if (order.getOrderStatus().equals("1") || order.getOrderStatus().equals("5") || order.getOrderStatus().equals("6")) {
                //状态1、5、6显示等待发货
                sendTimeView.setText("发货时间：等待发货");
                // Statuses 1, 5 and 6 show a waiting-to-ship label and hide the receiving-time
                // row.
                receiveTimeView.setVisibility(View.GONE);
            } else if (order.getOrderStatus().equals("2")) {
                //已发货
                sendTimeView.setText("发货时间：" + CommonUtils.formatDateTime(order.getSendExpressTime()));
                // Status 2 shows the real shipping time, with receipt still pending.
                receiveTimeView.setText("收货时间：等待收货");
            } else {
                //显示发货时间和收货时间
                if (CommonUtils.isEmptyString(String.valueOf(order.getSendExpressTime())) || order.getSendExpressTime() == 0) {
                    // Every other status lands here, and a shipping time of 0 is shown as none.
                    sendTimeView.setText("发货时间：无");
                } else {
                    sendTimeView.setText("发货时间：" + CommonUtils.formatDateTime(order.getSendExpressTime()));
                }
                // The receiving-time row is only updated when an address exists. Otherwise it
                // keeps its layout text.
                if (order.getOrderAddress() != null) {
                    if (!CommonUtils.isEmptyString(String.valueOf(order.getOrderAddress().getGoodsTime()))) {
                        // goodsTime is printed as received, without going through formatDateTime.
                        receiveTimeView.setText("收货时间：" + order.getOrderAddress().getGoodsTime());
                    } else {
                        receiveTimeView.setText("收货时间：无");
                    }
                }

            }
            //显示订单地址信息
            OrderAddress address = order.getOrderAddress();
            if (address != null) {
                shippingNameView.setText(address.getShippingPerson());
                shippingMobileView.setText(address.getShippingMobile());
                // Each part defaults to an empty string, so a missing part is skipped. The parts
                // are joined with no separator; for example, province "A", an empty city, county
                // "C" and address "D" give "ACD".
                String rProvince = "";
                String rCity = "";
                String rCounty = "";
                String rAddress = "";
                if (!CommonUtils.isEmptyString(address.getShippingProvince())) {
                    rProvince = address.getShippingProvince();
                }
                if (!CommonUtils.isEmptyString(address.getShippingCity())) {
                    rCity = address.getShippingCity();
                }
                if (!CommonUtils.isEmptyString(address.getShippingCounty())) {
                    rCounty = address.getShippingCounty();
                }
                if (!CommonUtils.isEmptyString(address.getShippingAddress())) {
                    rAddress = address.getShippingAddress();
                }
                shippingAddressView.setText(rProvince + rCity + rCounty + rAddress);
            }
            // These visibility rules apply only when the status is non-empty. Otherwise the layout
            // defaults stay.
            if (!CommonUtils.isEmptyString(order.getOrderStatus())) {
                //状态0、1、4、5、6下隐藏查看物流视图
                if (order.getOrderStatus().equals("0") || order.getOrderStatus().equals("1")
                        || order.getOrderStatus().equals("4") || order.getOrderStatus().equals("5")
                        || order.getOrderStatus().equals("6")) {
                    // The logistics entry is hidden for statuses 0, 1, 4, 5 and 6 and shown for
                    // all others.
                    checkLayout.setVisibility(View.GONE);
                } else {
                    checkLayout.setVisibility(View.VISIBLE);
                }
                //状态0、1、2、3、8下显示操作按钮
                if (order.getOrderStatus().equals("0") || order.getOrderStatus().equals("1")
                        || order.getOrderStatus().equals("2") || order.getOrderStatus().equals("3")
                        || order.getOrderStatus().equals("8")) {
                    // The action bar appears only for statuses 0, 1, 2, 3 and 8, which are exactly
                    // the statuses payNow has a branch for.
                    payLayout.setVisibility(View.VISIBLE);
                } else {
                    payLayout.setVisibility(View.GONE);
                }

                //待付款订单显示客服视图、支付倒计时和空视图，其余订单隐藏倒计时和空视图
                if (order.getOrderStatus().equals("0")) {
                    // Only unpaid orders (status 0) show the customer-service row, the countdown
                    // and the spacer view.
                    salerLayout.setVisibility(View.VISIBLE);
                    orderCountdown.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    // getWaitPayTime is treated as seconds and multiplied by 1000L, so the product
                    // is computed as a long. Example: 900 gives 900000 ms, with the label updating
                    // every second until the timeout text appears.
                    CountDownTimer timer = new CountDownTimer(order.getWaitPayTime() * 1000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            orderCountdown.setText("剩余支付时间（" + CommonUtils.formatDuration(millisUntilFinished) + ")");
                        }

                        @Override
                        public void onFinish() {
                            orderCountdown.setText("订单支付超时");
                        }
                    };
                    timer.start();
                } else {
                    // For non-zero statuses the countdown and spacer are hidden. salerLayout's
                    // visibility is not changed here.
                    orderCountdown.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
            //显示订单中的商品信息
            List<OrderGoods> goodsList = order.getOrderGoodsList();
            if (goodsList != null && goodsList.size() > 0) {
                // Only the first goods entry is shown, covering image, price and name. An empty or
                // null list leaves these views untouched.
                Glide.with(this).load(goodsList.get(0).getGoodsImg()).into(goodImage);
                orderPriceView.setText("￥" + goodsList.get(0).formatPrice());
                goodName.setText(goodsList.get(0).getGoodsName());
            }
            //定义操作按钮文字
            CommonUtils.setOrderActionText(payStatusView, order.getOrderStatus());
        }
    }

    /**
     * 加载订单
     */
    private void loadOrder(String orderId) {
        // Request code 5004 sends the response to the branch that builds the Order2 and calls
        // showOrder.
        String url = "http://api.shop.example/orders/" + orderId + "/order";
        request(HttpRequest.HttpMethod.GET, url, 5004, false, true);
    }

    /**
     * 更新订单状态
     */
    private void updateOrderStatus(String orderId, String action) {
        String url = "http://api.shop.example/order/" + orderId + "/status/" + action;
        // Request code 5005 sends the response to the branch that shows a toast and reloads the
        // order.
        request(HttpRequest.HttpMethod.PUT, url, 5005, false, true);
    }

    /**
     * 平台反馈加载错误
     *
     * @param title       错误标题
     * @param requestCode 请求码
     * @param message     错误信息
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Shows the errorCode rather than the message. No retry is made, so the views keep
        // whatever was last shown.
        ToastUtil.showToast(this, errorCode);
    }

    /**
     * 平台请求完成后实现业务处理
     *
     * @param responseData 请求反馈信息
     * @param requestCode  请求码
     */
    @Override
    protected void onRequestSuccess(JSONObject responseData, int requestCode) {
        switch (requestCode) {
            case 5004: {
                if (responseData != null) {
                    String code = responseData.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject dataObj = responseData.optJSONObject("data");
                        if (dataObj != null) {
                            // Replaces the order field that payNow reads, so the button's action
                            // always follows the latest status loaded.
                            order = new Order2(dataObj);
                            this.showOrder(order);
                        }
                    }
                }
            }
            break;
            case 5005: {
                if (responseData != null) {
                    String code = responseData.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        ToastUtil.showToast(this, "操作成功！");
                        // Reloads using the orderId from the intent, so the screen and button
                        // reflect the new status.
                        loadOrder(orderId);
                    }
                }
            }
            break;
        }
    }

    //**************************************action**--begin************************************************//

    /**
     * 返回页面
     */
    @OnClick({R.id.action_back})
    public void back(View view) {
        finish();
    }

    @OnClick({R.id.saler_layout})
    public void connectSaler(View view) {
        // Permission is checked at click time. If it is missing, request code 2002 is used, and
        // the answer arrives in onRequestPermissionsResult, which shows the same prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, 2002);
        } else {
            // When permission is already granted, the confirm prompt opens directly with the
            // customer-service number.
            showCallConfirm("4000000000");
        }
    }

    /**
     * 显示拨打电话确认提示
     *
     * @param number 电话号码
     */
    private void showCallConfirm(final String number) {
        // Reuses the single DialogBuilder created in onCreate, so this must not run before
        // onCreate. Each call sets the text, animation and click handlers again.
        callDialog.withMessage("确认拨打客服电话进行咨询？")
                .withTextColor(getResources().getColor(R.color.normal_color))
                .withLineDrawable(R.drawable.dialog_line)
                .withCancelable(true)
                .withDuration(400)
                .withAnimation(dialogAnimation)
                .withCancelText("取消")
                .withConfirmText("确定")
                .setCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                })
                .setConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                        // The number is dialed only after the user confirms. Cancel just closes
                        // the dialog.
                        CommonUtils.dialPhone(OrderDetailActivity.this, number);
                    }
                })
                .show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2002:
                // An empty result array counts as a denial and shows the refusal toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限申请成功
                    showCallConfirm("4000000000");
                } else {
                    //拒绝了权限申请
                    ToastUtil.showToast(this, "您拒绝了使用拨打电话权限，将无法进行咨询信息！");
                }
                break;
        }
    }

    /**
     * 根据订单状态执行操作
     */
    @OnClick({R.id.pay_now})
    public void payNow(View view) {
        if (order != null) {
            // Dispatches on status. Statuses 0, 3 and 8 open another screen, while 1 and 2 send a
            // status update whose result comes back through request code 5005.
            if (order.getOrderStatus().equals("0")) {
                //待付款订单跳转到支付页面
                Intent intent = new Intent(this, PayOrderActivity.class);
                // Passes getOrderOldCode, not the displayed order code, together with the
                // formatted price.
                intent.putExtra("order_code", order.getOrderOldCode());
                intent.putExtra("order_price", order.formatOrderPrice());
                startActivity(intent);
            } else if (order.getOrderStatus().equals("1")) {
                //待发货订单更新为refund状态
                updateOrderStatus(order.getOrderId(), "refund");
            } else if (order.getOrderStatus().equals("2")) {
                //已发货订单确认收货
                updateOrderStatus(order.getOrderId(), "receipt");
            } else if (order.getOrderStatus().equals("3")) {
                Intent intent = new Intent(this, ApplyReturnActivity.class);
                // The whole Order2 object is passed as an extra under the key "order_".
                intent.putExtra("order_", order);
                startActivity(intent);
            } else if (order.getOrderStatus().equals("8")) {
                Intent intent = new Intent(this, PostGoodsActivity.class);
                intent.putExtra("order_", order);
                startActivity(intent);
            }
        }
    }

    /**
     * 跳转到物流详情页面
     */
    @OnClick({R.id.check_layout})
    public void showDelivery(View view) {
        Intent intent = new Intent(this, DeliveryDetailActivity.class);
        // Uses the orderId from the launching intent, not order.getOrderId().
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    //**************************************action**--end************************************************//
    private String orderId;
    //**************************************布局初始化*********************************************//
    /**
     * 页面控件(订单状态)
     */
    @ViewInject(R.id.order_status)
    private TextView orderStatus;
    @ViewInject(R.id.order_time)
    private TimeTextView orderCountdown;
    @ViewInject(R.id.empty_view)
    private View emptyView;

    /**
     * 收货信息
     */
    @ViewInject(R.id.order_id)
    private TextView orderIdView;
    @ViewInject(R.id.create_time)
    private TextView createTimeView;
    @ViewInject(R.id.shipping_name)
    private TextView shippingNameView;
    @ViewInject(R.id.shipping_mobile)
    private TextView shippingMobileView;
    @ViewInject(R.id.shipping_address)
    private TextView shippingAddressView;

    /**
     * 页面控件(商品信息)
     */
    @ViewInject(R.id.check_layout)
    private RelativeLayout checkLayout;
    @ViewInject(R.id.good_img)
    private ImageView goodImage;
    @ViewInject(R.id.good_name)
    private TextView goodName;
    @ViewInject(R.id.order_price)
    private TextView orderPriceView;
    @ViewInject(R.id.start_time)
    private TextView startTimeView;
    @ViewInject(R.id.send_time)
    private TextView sendTimeView;
    @ViewInject(R.id.get_time)
    private TextView receiveTimeView;

    /**
     * 客服咨询控件
     */
    @ViewInject(R.id.saler_layout)
    private LinearLayout salerLayout;

    /**
     * 支付控件
     */
    @ViewInject(R.id.pay_layout)
    LinearLayout payLayout;

    @ViewInject(R.id.pay_tv_status)
    private TextView payStatusView;

    //**************************************页面初始化*********************************************//
    /**
     * 页面创建事件
     *
     * @param savedInstanceState Bundle 数据对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Binds the @ViewInject fields and @OnClick handlers. It must follow setContentView and
        // precede any use of the views.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        //头部定义
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "订单详情");
        //提示框初始化
        callDialog = DialogBuilder.create(this);
        dialogAnimation = DialogAnimation.Fall;
        // Kept in a field so that the reload after a status update and the delivery screen use the
        // same id.
        orderId = getIntent().getStringExtra("order_id");
        // The first load. The views stay at their layout defaults until request 5004 succeeds.
        loadOrder(orderId);
    }

}
