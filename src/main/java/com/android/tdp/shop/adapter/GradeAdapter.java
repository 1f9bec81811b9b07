/*
 * Shows SelectOption texts as tappable rows and reports the tapped option to a GradeClickListener.
 * The rows use grade_item_view and are filled from the items in BaseRecyclerAdapter. Each row's
 * handler captures the option bound to it.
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
import com.android.tdp.shop.model.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends BaseRecyclerAdapter<SelectOption>{

    private Context context;
    LayoutInflater inflater;
    List<SelectOption> options;
    GradeClickListener listener;

    public GradeAdapter(Context context){
        this.context = context;
        options = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * The field is read when a click happens, so a listener set after binding still receives taps.
     */
    public void setListener(GradeClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelectOption option = items.get(position);
        GradeViewHolder holder = (GradeViewHolder) viewHolder;
        // A null option is skipped, which leaves the recycled holder's old text and handler in
        // place.
        if(option != null){
            holder.nameView.setText(option.getText());
            // The whole item_layout is tappable, and the final option it captured is what gets
            // reported.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onGradeClick(option);
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same layout and the same ids that FilterOptionAdapter uses.
        return new GradeViewHolder(inflater.inflate(R.layout.grade_item_view,parent,false));
    }

    private class GradeViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        LinearLayout layout;

        public GradeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name_tv);
            layout = (LinearLayout)itemView.findViewById(R.id.item_layout);
        }
    }

    //点击选项
    public interface GradeClickListener{
        /**
         * Receives the non-null option of the tapped row.
         */
        void onGradeClick(SelectOption option);
    }

}
