/*
 * Binds CodeTextPair items to bank card rows in a RecyclerView. The pair's text becomes the bank
 * name, its code the card number and its extra the card type. Each row's edit and delete buttons
 * forward the bound pair to the optional listener set for that action.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.CodeTextPair;

public class BankCardAdapter extends BaseRecyclerAdapter<CodeTextPair> {

    public interface OnDeleteListener {
        void onDeleteClick(CodeTextPair pair);
    }

    public interface OnEditListener {
        void onEditClick(CodeTextPair pair);
    }

    private Context context;

    LayoutInflater inflater;
    /**
     * Both listeners may stay null, and taps are then ignored.
     */
    OnDeleteListener deleteListener;
    OnEditListener editListener;


    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    public BankCardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // Counts the inherited items list that binding reads from.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the id changes whenever rows shift.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The pair is final so both button handlers send the item bound now, and each rebind
        // replaces the handlers. A null entry leaves the row's earlier content in place, since
        // nothing is reset.
        final CodeTextPair pair = items.get(position);
        BankCardViewHolder viewHolder = (BankCardViewHolder) holder;
        if (pair != null) {
            // The field mapping is not by name: text goes to the name view, code to the number
            // view and extra to the type view.
            viewHolder.bankName.setText(pair.getText());
            viewHolder.bankNumView.setText(pair.getCode());
            viewHolder.bankType.setText(pair.getExtra());

            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editListener != null) {
                        editListener.onEditClick(pair);
                    }
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(pair);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.bankcard_item_view, parent, false);
        return new BankCardViewHolder(itemView);
    }

    /**
     * Finds each row view once, so binding only assigns text and click handlers.
     */
    private class BankCardViewHolder extends RecyclerView.ViewHolder {
        TextView bankName;
        TextView bankType;
        ImageView bankLogo;
        TextView bankNumView;
        LinearLayout bankLayout;
        Button editButton;
        Button deleteButton;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bank_name);
            bankType = (TextView) itemView.findViewById(R.id.bank_type);
            bankLogo = (ImageView) itemView.findViewById(R.id.bank_logo);
            bankNumView = (TextView) itemView.findViewById(R.id.bank_num);
            bankLayout = (LinearLayout) itemView.findViewById(R.id.bank_layout);
            editButton = (Button) itemView.findViewById(R.id.btn_edit);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
        }
    }
}
