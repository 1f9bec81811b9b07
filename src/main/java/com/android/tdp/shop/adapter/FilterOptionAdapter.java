/*
 * Shows CategoryBrief names as tappable rows and reports the tapped brief to a
 * FilterOptionClickListener. It reuses grade_item_view, with the same name_tv and item_layout ids
 * that GradeAdapter uses. The data shown comes from the items in BaseRecyclerAdapter.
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
import com.android.tdp.shop.model.CategoryBrief;

import java.util.ArrayList;
import java.util.List;

public class FilterOptionAdapter extends BaseRecyclerAdapter<CategoryBrief>{

    FilterOptionClickListener listener;
    private Context context;
    LayoutInflater inflater;
    List<CategoryBrief> briefs;

    public FilterOptionAdapter(Context context){
        this.context = context;
        briefs = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * Clicks read this field when they happen, so setting it after binding still takes effect.
     */
    public void setListener(FilterOptionClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CategoryBrief brief = items.get(position);
        FilterOptionViewHolder holder = (FilterOptionViewHolder)viewHolder;
        // A null brief gets no text and no handler, so the recycled holder keeps its previous
        // ones.
        if(brief != null){
            holder.nameView.setText(brief.getName());
            // The handler captures the final brief, so the callback receives the tapped object
            // even after the list scrolls.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onFilterOptionClick(brief);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterOptionViewHolder(inflater.inflate(R.layout.grade_item_view,parent,false));
    }

    private class FilterOptionViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        LinearLayout layout;


        public FilterOptionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name_tv);
            layout = (LinearLayout)itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Receives the non-null CategoryBrief of the tapped row.
     */
    public interface FilterOptionClickListener{
        void onFilterOptionClick(CategoryBrief brief);
    }


}
