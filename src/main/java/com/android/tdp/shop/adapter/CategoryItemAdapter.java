/*
 * Fills a RecyclerView with the names of the CategoryNode items held by BaseRecyclerAdapter and
 * reports taps to one CategoryClickListener. The owner passes in the items through setItems and
 * sets the listener. Each row's click handler captures the node bound to it, so the callback
 * receives the tapped node itself and not a position.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.CategoryNode;

public class CategoryItemAdapter extends BaseRecyclerAdapter<CategoryNode>{

    LayoutInflater inflater;
    Context context;
    CategoryClickListener listener;

    public CategoryItemAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * This can be set before or after binding, because each click reads the field at tap time and
     * not at bind time.
     */
    public void setListener(CategoryClickListener mListener){
        this.listener = mListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move whenever items are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
       final CategoryNode node = items.get(position);
        CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
        // A null entry is skipped entirely. A recycled holder then keeps the name and click
        // handler it was given before.
        if(node != null){
            holder.nameView.setText(node.getName());

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are silently ignored.
                    if(listener != null){
                        listener.onCategoryClick(node);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.cate_item_view,parent,false));
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        LinearLayout layout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.item_name);

            layout = (LinearLayout)itemView.findViewById(R.id.item_layout);

        }
    }

    /**
     * Called with the non-null node of the tapped row.
     */
    public interface CategoryClickListener{
        void onCategoryClick(CategoryNode categoryNode);
    }
}
