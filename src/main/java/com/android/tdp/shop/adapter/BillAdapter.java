/*
 * Shows Order items as bill rows in a RecyclerView. The trade remark is shown as the type and the
 * update time as the time, and the price and the order code each appear behind a fixed prefix.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Order;

public class BillAdapter extends BaseRecyclerAdapter<Order> {

    private Context context;

    LayoutInflater inflater;

    public BillAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // Counts the inherited items list that binding reads.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Order order = items.get(position);
        BillViewHolder viewHolder = (BillViewHolder) holder;
        // A null order leaves the row's earlier text in place, since nothing is reset.
        if (order != null) {
            viewHolder.typeView.setText(order.getTradeRemark());
            viewHolder.timeView.setText(order.getUpdateTime());
            // The price is joined to the currency sign as given, with no rounding or formatting.
            // The code below gets a fixed label plus a space.
            viewHolder.priceView.setText("￥" + order.getOrderPrice());
            viewHolder.codeView.setText("流水号 " + order.getOrderCode());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row.
        View itemView = inflater.inflate(R.layout.bill_item_view, parent, false);
        return new BillViewHolder(itemView);
    }

    /**
     * Finds the four text views once per holder.
     */
    private class BillViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView timeView;
        TextView priceView;
        TextView codeView;

        public BillViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.type_view);
            timeView = (TextView) itemView.findViewById(R.id.time_view);
            priceView = (TextView) itemView.findViewById(R.id.price_view);
            codeView = (TextView) itemView.findViewById(R.id.code_view);
        }
    }
}
