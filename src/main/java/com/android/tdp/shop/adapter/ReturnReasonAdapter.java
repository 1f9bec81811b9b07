/*
 * onCreateViewHolder inflates grade_item_view and wraps it in a GradeViewHolder, which looks up
 * name_tv and item_layout once; onBindViewHolder fills that holder from the entry at the same
 * position in the items list inherited from BaseRecyclerAdapter. The listener is set separately
 * through setOnItemClickListener and can be changed at any time.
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
import com.android.tdp.shop.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows ApiResult entries by their text. A tap hands the tapped entry to the listener.
 */
public class ReturnReasonAdapter extends BaseRecyclerAdapter<ApiResult> {

    private Context context;
    OnItemClickListener listener;
    LayoutInflater inflater;
    List<ApiResult> reasons;

    public ReturnReasonAdapter(Context context) {
        this.context = context;
        reasons = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from the inherited items list.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same entry while items keeps its
        // order.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ApiResult grade = items.get(position);
        // The cast holds because onCreateViewHolder only creates GradeViewHolder instances.
        GradeViewHolder gradeViewHolder = (GradeViewHolder) holder;

        // A null entry skips binding, so the row keeps whatever its recycled holder last showed.
        if (grade != null) {
            gradeViewHolder.name.setText(grade.getText());
            // The tap target is item_layout rather than the row view itself. The listener is read
            // at tap time, so a null listener makes taps do nothing.
            gradeViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(grade);
                    }
                }
            });
        }
    }

    private class GradeViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        LinearLayout itemLayout;


        public GradeViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ApiResult grade);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new GradeViewHolder(inflater.inflate(R.layout.grade_item_view, parent, false));
    }
}
