/*
 * Lists consignments as rows that each show a name, an expected price, a creation time and an
 * image, with no click handling. Rows are inflated from consign_item_view and filled from the
 * items in BaseRecyclerAdapter. Images are loaded through Glide, tied to the adapter's context.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Consignment;
import com.bumptech.glide.Glide;

public class ConsignAdapter extends BaseRecyclerAdapter<Consignment>{

    LayoutInflater inflater;
    private Context context;

    public ConsignAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getItemCount() {
        // Reads the items list from BaseRecyclerAdapter, which is filled through setItems.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Consignment consignment = items.get(position);
        ConsignViewHolder holder = (ConsignViewHolder)viewHolder;
        // A null consignment leaves the recycled holder's old content in place.
        if(consignment != null){
            holder.nameView.setText(consignment.getGoodsName());
            // The price is written as the ￥ sign followed by the raw value of getExpectPrice, with
            // no formatting. For example, a value of 120 shows as "￥120".
            holder.priceView.setText("￥"+consignment.getExpectPrice());
            // The creation time is prefixed with a fixed Chinese label and a space, and the time
            // is not formatted here.
            holder.timeView.setText("发布时间 "+consignment.getConsignCreateTime());
            // Glide is bound to this.context, so the load follows that context's lifecycle and
            // replaces the holder's previous image request.
            Glide.with(context).load(consignment.getConsignGoodsImg()).into(holder.imageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConsignViewHolder(inflater.inflate(R.layout.consign_item_view,parent,false));
    }

    private class ConsignViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView timeView;
        TextView priceView;
        ImageView imageView;

        public ConsignViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.consign_name);
            priceView = (TextView)itemView.findViewById(R.id.consign_price);
            timeView = (TextView)itemView.findViewById(R.id.consign_time);
            imageView = (ImageView)itemView.findViewById(R.id.consign_img);
        }
    }

}
