/*
 * Binds orders into RecyclerView rows. Each row shows the order code, a status header, up to two
 * status-specific action buttons, the first goods item, and the order total and time. The status
 * string drives both the header and the buttons. Each button hands the order to one of several
 * listener interfaces, and a tap anywhere on the row goes to the order click listener. Every bind
 * re-attaches the handlers so they report the order currently in the row.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.custom.TimeTextView;
import com.android.tdp.shop.model.Order2;
import com.android.tdp.shop.model.OrderGoods;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<Order2> {
	private Context context;
	private LayoutInflater inflater;
	List<Order2> orders;
    /**
     * Listener fields start null. Each tap handler checks its field when tapped and does nothing
     * if it is null.
     */
    OnOrderClickListener onOrderClickListener;
    OnCancelOrderListener onCancelOrderListener;
    OnPayOrderListener onPayOrderListener;
    OnViewLogisticsListener onViewLogisticsListener;
    OnConfirmReceiptListener onConfirmReceiptListener;
    OnApplyReturnListener onApplyReturnListener;
    OnCancelReturnListener onCancelReturnListener;
    OnRejectGoodsListener onRejectGoodsListener;
    OnApplyRefundListener onApplyRefundListener;
	public OrderAdapter(Context context) {
		this.context = context;
		orders = new ArrayList<>();
		inflater = LayoutInflater.from(this.context);
	}

    public void setOnApplyReturnListener(OnApplyReturnListener listener){
        this.onApplyReturnListener = listener;
    }

    public void setOnCancelOrderListener(OnCancelOrderListener listener){
        this.onCancelOrderListener = listener;
    }

    public void setOnViewLogisticsListener(OnViewLogisticsListener listener){
        this.onViewLogisticsListener = listener;
    }
    public void setOnConfirmReceiptListener(OnConfirmReceiptListener listener){
        this.onConfirmReceiptListener = listener;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener){
        this.onOrderClickListener = listener;
    }
    public void setOnPayOrderListener(OnPayOrderListener listener){
        this.onPayOrderListener = listener;
    }
    public void setOnRejectGoodsListener(OnRejectGoodsListener listener){
        this.onRejectGoodsListener = listener;
    }
    public void setOnApplyRefundListener(OnApplyRefundListener listener){
        this.onApplyRefundListener = listener;
    }
	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Order2 order = items.get(position);
        OrderViewHolder ovh = (OrderViewHolder) holder;

        if (order != null) {
            ovh.orderIdText.setText(order.getOrderCode());
            String orderStatus = order.getOrderStatus();
            // An empty status hides both the status header and the button bar.
            if(!CommonUtils.isEmptyString(orderStatus)){
                // Status "0" shows a countdown instead of the status text. Every other status
                // shows the text filled in by CommonUtils.setOrderStatus.
                if(orderStatus.equals("0")){
                    ovh.unpayTimeView.setVisibility(View.VISIBLE);
                    ovh.orderStatusText.setVisibility(View.GONE);
                    // Multiplying by 1000L makes the product a long, so 900 becomes 900000 before
                    // it reaches setTimes.
                    ovh.unpayTimeView.setTimes(order.getWaitPayTime()*1000L);
                }else{
                    ovh.unpayTimeView.setVisibility(View.GONE);
                    ovh.orderStatusText.setVisibility(View.VISIBLE);
                    CommonUtils.setOrderStatus(ovh.orderStatusText,orderStatus);
                }
                // Both buttons are hidden first, and each branch below reveals only the ones it
                // uses. A recycled row therefore never keeps a button from its previous order.
                ovh.statusRoot.setVisibility(View.VISIBLE);
                ovh.statusButton1.setVisibility(View.GONE);
                ovh.statusButton2.setVisibility(View.GONE);
                // Status "0" offers cancel and pay, "1" a refund request, "2" view logistics and
                // confirm receipt, "3" a return request, "7" cancel return and "8" mailing the
                // goods.
                if(orderStatus.equals("0")){
                    ovh.statusButton1.setVisibility(View.VISIBLE);
                    ovh.statusButton2.setVisibility(View.VISIBLE);
                    ovh.statusButton1.setText("取消订单");
                    ovh.statusButton2.setText("支付订单");
                    // Cancel goes to onCancelOrderListener and pay to onPayOrderListener, both
                    // with this row's order.
                    ovh.statusButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onCancelOrderListener != null){
                                onCancelOrderListener.onCancelOrder(order);
                            }
                        }
                    });
                    ovh.statusButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onPayOrderListener != null){
                                onPayOrderListener.onPayOrder(order);
                            }
                        }
                    });
                }else if(orderStatus.equals("1")){
                    // Status "1" shows a single button that hands the order to the refund
                    // listener.
                    ovh.statusButton1.setVisibility(View.VISIBLE);
                    ovh.statusButton1.setText("申请退款");
                    ovh.statusButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onApplyRefundListener != null){
                                onApplyRefundListener.onApplyRefund(order);
                            }
                        }
                    });
                }else if(orderStatus.equals("2")){
                    // Status "2" routes the first button to the logistics listener and the second
                    // to the receipt listener.
                    ovh.statusButton1.setVisibility(View.VISIBLE);
                    ovh.statusButton2.setVisibility(View.VISIBLE);
                    ovh.statusButton1.setText("查看物流");
                    ovh.statusButton2.setText("确认收货");
                    ovh.statusButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onViewLogisticsListener != null){
                                onViewLogisticsListener.onViewLogistics(order);
                            }
                        }
                    });
                    ovh.statusButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onConfirmReceiptListener != null){
                                onConfirmReceiptListener.onConfirmReceipt(order);
                            }
                        }
                    });
                }else if(orderStatus.equals("3")){
                    // Status "3" shows one button that passes the order to the return listener.
                    ovh.statusButton1.setVisibility(View.VISIBLE);
                    ovh.statusButton1.setText("申请退货");
                    ovh.statusButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onApplyReturnListener != null){
                                onApplyReturnListener.onApplyReturn(order);
                            }
                        }
                    });
                }else if(orderStatus.equals("7")){
                    // Status "7" shows one button bound to onCancelReturnListener.
                    ovh.statusButton1.setVisibility(View.VISIBLE);
                    ovh.statusButton1.setText("取消退货");
                    ovh.statusButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onCancelReturnListener != null){
                                onCancelReturnListener.onCancelReturn(order);
                            }
                        }
                    });
                }else if(orderStatus.equals("8")){
                    // Status "8" labels its button for mailing the goods and sends the order to
                    // the reject-goods listener.
                    ovh.statusButton1.setVisibility(View.VISIBLE);
                    ovh.statusButton1.setText("邮寄商品");
                    ovh.statusButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onRejectGoodsListener != null){
                                onRejectGoodsListener.onRejectGoods(order);
                            }
                        }
                    });
                }else{
                    // Any other non-empty status hides the whole button bar, while the status text
                    // chosen above stays visible.
                    ovh.statusRoot.setVisibility(View.GONE);
                }
            }else{
                ovh.unpayTimeView.setVisibility(View.GONE);
                ovh.orderStatusText.setVisibility(View.GONE);
                ovh.statusRoot.setVisibility(View.GONE);
            }
            // The creation time goes through CommonUtils.formatDateTime and is shown after the
            // "订单时间：" label.
            ovh.goodTime.setText("订单时间："+ CommonUtils.formatDateTime(order.getCreateTime()));

            // Only the first goods entry is shown, and only when the list is non-null and
            // non-empty and that entry is non-null. For example, an order with three goods shows
            // the first one's image, name and prices.
            if (order.getOrderGoodsList() != null && order.getOrderGoodsList().size() > 0 && order.getOrderGoodsList().get(0) != null) {
                OrderGoods orderGoods = order.getOrderGoodsList().get(0);
                Glide.with(this.context).load(orderGoods.getGoodsImg())
                        .into(ovh.goodImage);
                ovh.goodName.setText(orderGoods.getGoodsName());
                // The old and new prices each get the ￥ sign in front of their formatted value.
                ovh.oldPriceText.setText("￥" + orderGoods.formatOldPrice());
                ovh.priceText.setText("￥" + orderGoods.formatPrice());
                // setFlags replaces every paint flag, so anti-aliasing is set together with the
                // strike-through to keep the text smooth. The strike-through goes on oldPriceText.
                ovh.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // The order total comes from formatOrderPrice and is shown whether or not a goods
            // entry was found.
            ovh.goodPrice.setText("订单金额 ￥" + order.formatOrderPrice());

            // The row tap is set on every bind and captures this order.
            ovh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onOrderClickListener != null){
                        onOrderClickListener.onOrderClick(order);
                    }
                }
            });

        }
    }

    /**
     * Holds every view the bind method touches. statusButton1 and statusButton2 are TextViews used
     * as buttons, and statusRoot is the bar that is shown or hidden as a whole.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {
        TimeTextView unpayTimeView;
        TextView orderIdText,orderStatusText,goodName,goodPrice,goodTime,oldPriceText,priceText;
        ImageView goodImage;
        LinearLayout itemLayout;
        RelativeLayout statusRoot;
        TextView statusButton1,statusButton2;
        public OrderViewHolder(View itemView) {
            super(itemView);
            orderIdText = (TextView) itemView.findViewById(R.id.order_id);
            unpayTimeView = (TimeTextView) itemView.findViewById(R.id.order_status_unpay);
            goodImage = (ImageView) itemView.findViewById(R.id.good_img);
            goodName = (TextView) itemView.findViewById(R.id.good_name);
            goodPrice = (TextView) itemView.findViewById(R.id.good_price);
            goodTime = (TextView) itemView.findViewById(R.id.good_time);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            statusButton1= (TextView) itemView.findViewById(R.id.status_1);
            statusButton2 = (TextView) itemView.findViewById(R.id.status_2);
            statusRoot = (RelativeLayout) itemView.findViewById(R.id.status_root);
            orderStatusText = (TextView) itemView.findViewById(R.id.order_status_order_item);
            oldPriceText = (TextView) itemView.findViewById(R.id.goodsInfoOldPrice);
            priceText = (TextView) itemView.findViewById(R.id.goodsInfoPrice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the order row layout without attaching to the parent.
        return new OrderViewHolder(
                inflater.inflate(R.layout.orderdesc_item_view, parent, false));
    }

    /**
     * One interface per action, each receiving the Order2 bound to the tapped row.
     */
    public interface OnOrderClickListener{
        void onOrderClick(Order2 order);
    }

    public interface OnCancelOrderListener{
        void onCancelOrder(Order2 order);
    }

    public interface OnPayOrderListener{
        void onPayOrder(Order2 order);
    }

    public interface OnViewLogisticsListener{
        void onViewLogistics(Order2 order);
    }

    public interface OnConfirmReceiptListener{
        void onConfirmReceipt(Order2 order);
    }
    public interface OnApplyReturnListener{
        void onApplyReturn(Order2 order);
    }
    public interface OnCancelReturnListener{
        void onCancelReturn(Order2 order);
    }
    public interface OnRejectGoodsListener{
        void onRejectGoods(Order2 order);
    }
    public interface OnApplyRefundListener{
        void onApplyRefund(Order2 order);
    }
}
