/*
 * Lists the orders for one status, taken from the "staus_tag" extra, in a paged LRecyclerView and
 * lets the user act on each order. Request codes split the paths through onRequestSuccess: 5002
 * loads the first page and replaces the list, 5003 appends the next page on load-more, and 5004
 * reports a status change, after which page 0 is loaded again. The orders list and pageNum are
 * shared by these paths, and both start over whenever page 0 is requested. Adapter callbacks
 * either open a confirm dialog that sends a PUT status change, or start another screen with the
 * order. onRestart reloads page 0 when the user returns.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Order2;
import com.android.tdp.shop.adapter.OrderAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.view.dialog.DialogBuilder;
import com.android.tdp.shop.view.dialog.DialogAnimation;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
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
 * 订单列表
 */

public class OrderListActivity extends NetWorkActivity {

	@ViewInject(R.id.list)
	private LRecyclerView recyclerView;
	/**
	 * Looked up only when the empty view is shown and null until then, which onRequestSuccess
	 * checks before hiding it.
	 */
	ViewStub emptyViewStub;

	/**
	 * One builder per confirmation (cancel, confirm receipt, refund), created in onCreate; each
	 * listener skips its dialog while its builder is null.
	 */
	DialogBuilder cancelDialog;
	DialogBuilder receiptDialog;
	DialogBuilder refundDialog;

	DialogAnimation dialogAnimation;

	/**
	 * Zero-based index of the last page loaded; load-more asks for the one after it as the
	 * "pageNum" query value, and it advances only when that page arrives.
	 */
	private int pageNum = 0;
	private OrderAdapter orderAdapter;
	/**
	 * Backing list handed to the adapter after every page. Page 0 clears it and load-more appends
	 * to it, so its size can be compared with the server's total.
	 */
	private List<Order2> orders = new ArrayList<>();
	/**
	 * Status segment placed at the end of the list URL for every page request.
	 */
	private String statusTag;

	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}

	/**
	 * GETs the list URL for the given status with the page index as the "pageNum" query value. The
	 * requestCode tells onRequestSuccess whether to replace the list (5002) or append to it
	 * (5003).
	 */
	private void loadOrders(int requestCode, int pageNum, String status){
		String url = "https://api.shop.example/orders/" + status;
		request(HttpRequest.HttpMethod.GET, url, new String[]{"pageNum"}, new String[]{pageNum + ""}, requestCode, false, true);
	}

	/**
	 * PUT with the order id and target status in the path; for example, order 42 with "cancel"
	 * gives .../order/42/status/cancel. The reply comes back as 5004.
	 */
	private void updateOrderStatus(String orderId, String status){
		String url = "https://api.shop.example/order/" + orderId + "/status/" + status;
		request(HttpRequest.HttpMethod.PUT, url, 5004, false, true);
	}

	/**
	 * Shown when page 0 fails, returns no orders or returns a code other than the success code;
	 * the list is hidden so only the empty layout shows.
	 */
	private void showEmptyView(){
		emptyViewStub = (ViewStub)findViewById(R.id.view_stub);
		emptyViewStub.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		// Ends the refresh indicator started in onCreate, whichever request failed.
		recyclerView.refreshComplete();

		// A failed load-more (5003) only stops the indicator, so the list keeps its rows and
		// pageNum is unchanged.
		switch (requestCode){
			case 5002:
				showEmptyView();
				break;
			case 5004:
				CommonUtils.showToast(this, message);
				break;
		}
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
		recyclerView.refreshComplete();

		switch (requestCode){
			case 5002:
				if(response != null){
					// Only the code "K-000000" counts as success; any other code for page 0 falls
					// through to the empty view.
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						// optInt yields 0 when "total" is missing, so any non-empty page then
						// marks the footer as the end.
						int total = response.optInt("total");

						JSONArray data = response.optJSONArray("data");
						if(data != null && data.length() > 0){
							// Cleared only once a non-empty page has arrived, so after a failed or
							// empty reload the previous rows stay in orders until a usable page
							// replaces them.
							orders.clear();

							// A reload after the empty view was shown brings the list back and
							// hides the empty layout.
							recyclerView.setVisibility(View.VISIBLE);
							if(emptyViewStub != null){
								emptyViewStub.setVisibility(View.GONE);
							}

							for(int i=0; i<data.length(); i++){
								JSONObject orderJson = data.optJSONObject(i);
								// Null entries in the array are skipped, so orders may hold fewer
								// rows than the array length.
								if(orderJson != null){
									Order2 order2 =  new Order2(orderJson);
									orders.add(order2);
								}
							}

							orderAdapter.setItems(orders);
							// Once every order is listed the footer is set to TheEnd. For example,
							// total 7 ends loading after this page, while total 25 keeps load-more active.
							if(orders.size() >= total){
								RecyclerViewStateUtils.setFooterViewState(this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
							}
						}else{
							showEmptyView();
						}

					}else{
						showEmptyView();
					}
				}
				break;
			case 5003:
				if(response != null){
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						int total = response.optInt("total");

						JSONArray data = response.optJSONArray("data");
						// An empty next page leaves pageNum as it is, so a later load-more asks
						// for the same page again.
						if(data != null && data.length() > 0){
							for(int i=0; i<data.length(); i++){
								JSONObject orderJson = data.optJSONObject(i);
								if(orderJson != null){
									Order2 order2 =  new Order2(orderJson);
									orders.add(order2);
								}
							}
							// Advanced only after rows were added, keeping it equal to the last
							// page shown in the list.
							pageNum++;

							orderAdapter.setItems(orders);
							if(orders.size() >= total){
								RecyclerViewStateUtils.setFooterViewState(this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
							}
						}
					}
				}
				break;
			case 5004:
				if(response != null){
					String code = response.optString("code");

					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						// After a successful status change the list is reloaded from page 0, and
						// pageNum is reset in the same step, so the next load-more asks for page
						// 1. A request error here only shows its message, through onRequestError.
						loadOrders(5002, pageNum = 0, statusTag);
					}
				}
				break;
		}
	}

	private OrderAdapter.OnCancelOrderListener cancelListener =
			new OrderAdapter.OnCancelOrderListener() {
				@Override
				public void onCancelOrder(final Order2 order) {
					if (order != null && !CommonUtils.isEmptyString(order.getOrderId())) {
						if (cancelDialog != null) {
							cancelDialog.withMessage("是否取消当前订单？")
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
											cancelDialog.dismiss();
										}
									}).setConfirmClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									cancelDialog.dismiss();
									// The dialog is dismissed first, then the status change is
									// sent; its result arrives as request 5004.
									updateOrderStatus(order.getOrderId(), "cancel");
								}
							}).show();
						}
					}
				}
			};

	private OrderAdapter.OnViewLogisticsListener deliveryDetailListener =
			new OrderAdapter.OnViewLogisticsListener() {
				@Override
				public void onViewLogistics(Order2 order) {
					if (order != null && !CommonUtils.isEmptyString(order.getOrderId())) {
						Intent detailIntent = new Intent(OrderListActivity.this, DeliveryDetailActivity.class);
						detailIntent.putExtra("order_id", order.getOrderId());
						startActivity(detailIntent);
					}
				}
			};

	private OrderAdapter.OnConfirmReceiptListener receiptListener =
			new OrderAdapter.OnConfirmReceiptListener() {
				@Override
				public void onConfirmReceipt(final Order2 order) {
					if (order != null && !CommonUtils.isEmptyString(order.getOrderId())) {
						if (receiptDialog != null) {
							receiptDialog.withMessage("是否确认收货？")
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
											receiptDialog.dismiss();
										}
									}).setConfirmClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									receiptDialog.dismiss();
									updateOrderStatus(order.getOrderId(), "receipt");
								}
							}).show();
						}
					}
				}
			};

	private OrderAdapter.OnApplyRefundListener refundListener =
			new OrderAdapter.OnApplyRefundListener() {
				@Override
				public void onApplyRefund(final Order2 order) {
					if (order != null && !CommonUtils.isEmptyString(order.getOrderId())) {
						if (refundDialog != null) {
							refundDialog.withMessage("确定申请退款？")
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
											refundDialog.dismiss();
										}
									}).setConfirmClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									refundDialog.dismiss();
									updateOrderStatus(order.getOrderId(), "refund");
								}
							}).show();
						}
					}
				}
			};

	private OrderAdapter.OnApplyReturnListener applyReturnListener =
			new OrderAdapter.OnApplyReturnListener() {
				@Override
				public void onApplyReturn(Order2 order) {
					if (order != null) {
						Intent detailIntent = new Intent(OrderListActivity.this, ApplyReturnActivity.class);
						detailIntent.putExtra("order_", order);
						startActivity(detailIntent);
					}
				}
			};

	private OrderAdapter.OnRejectGoodsListener postGoodsListener =
			new OrderAdapter.OnRejectGoodsListener() {
				@Override
				public void onRejectGoods(Order2 order) {
					if (order != null) {
						Intent detailIntent = new Intent(OrderListActivity.this, PostGoodsActivity.class);
						detailIntent.putExtra("order_", order);
						startActivity(detailIntent);
					}
				}
			};

	private OrderAdapter.OnPayOrderListener orderDetailListener =
			new OrderAdapter.OnPayOrderListener() {
				@Override
				public void onPayOrder(Order2 order) {
					if (order != null) {
						Intent detailIntent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
						detailIntent.putExtra("order_id", order.getOrderId());
						startActivity(detailIntent);
					}
				}
			};

	private OrderAdapter.OnOrderClickListener orderDetailClickListener =
			new OrderAdapter.OnOrderClickListener() {
				@Override
				public void onOrderClick(Order2 order) {
					if (order != null) {
						Intent detailIntent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
						detailIntent.putExtra("order_id", order.getOrderId());
						startActivity(detailIntent);
					}
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.status_bar_color));
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);

		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		String headTxt = getIntent().getStringExtra("status_name");
		setHeadTitle(true, headTxt);

		cancelDialog = DialogBuilder.create(this);
		receiptDialog = DialogBuilder.create(this);
		refundDialog = DialogBuilder.create(this);

		dialogAnimation = DialogAnimation.Fall;
		statusTag = getIntent().getStringExtra("staus_tag");

		orderAdapter = new OrderAdapter(this);
		// The order adapter is wrapped in the library's adapter type, which is what LRecyclerView
		// takes.
		com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter mLRecyclerViewAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(orderAdapter);
		recyclerView.setAdapter(mLRecyclerViewAdapter);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Pull-to-refresh is off, so new pages come only from load-more. Page 0 is loaded only
		// from onCreate, onRestart and successful status changes.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadMoreEnabled(true);

		// Each of the eight row actions is routed to one of the listener fields above. The
		// dialog-based ones rely on the builders created earlier in this method.
		orderAdapter.setOnOrderClickListener(orderDetailClickListener);

		orderAdapter.setOnCancelOrderListener(cancelListener);

		orderAdapter.setOnViewLogisticsListener(deliveryDetailListener);

		orderAdapter.setOnConfirmReceiptListener(receiptListener);

		orderAdapter.setOnApplyReturnListener(applyReturnListener);

		orderAdapter.setOnRejectGoodsListener(postGoodsListener);

		orderAdapter.setOnPayOrderListener(orderDetailListener);

		orderAdapter.setOnApplyRefundListener(refundListener);

		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 在这里请求网络数据
				if(RecyclerViewStateUtils.getFooterViewState(recyclerView) != LoadingFooter.State.Loading){
					// The state check stops a second page request while one is loading. A failed
					// page is asked for again on the next load-more.
					loadOrders(5003, pageNum + 1, statusTag);
				}
			}
		});

		// The indicator stays until refreshComplete runs in either request callback.
		recyclerView.setRefreshing(true);

		loadOrders(5002, pageNum, statusTag);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Coming back from a detail, return or post screen reloads page 0 so that changed statuses
		// show; pageNum is reset in the call.
		loadOrders(5002, pageNum = 0, statusTag);
	}
}
