/*
 * Binds a list of Address items to cards in a RecyclerView, one card per entry of the inherited
 * items list. Each bound card shows the name, the mobile number, a joined address line and a
 * default or non-default icon. Taps on the card's delete, edit, set-default and add areas go to
 * whichever of the four optional listeners the caller has registered. Listeners are read at tap
 * time, so they can be set before or after binding.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Address;
import com.android.tdp.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<Address> {

    public interface OnDeleteListener {
        void onDelete(Address address);
    }

    public interface OnEditListener {
        void onEdit(Address address);
    }

    public interface OnAddListener {
        void onAdd(Address address);
    }

    public interface OnSetDefaultListener {
        void onSetDefault(Address address);
    }

    private Context context;

    List<Address> addresses;
    LayoutInflater inflater;
    /**
     * Each listener may stay null. Every click handler checks for null first, so an unset listener
     * makes that tap do nothing.
     */
    OnDeleteListener deleteListener;
    OnEditListener editListener;
    OnAddListener addListener;
    OnSetDefaultListener defaultListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    public void setAddListener(OnAddListener addListener) {
        this.addListener = addListener;
    }

    public void setDefaultListener(OnSetDefaultListener defaultListener) {
        this.defaultListener = defaultListener;
    }

    public AddressAdapter(Context context) {
        this.context = context;
        addresses = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        // Counts the inherited items list, the same list onBindViewHolder reads, so the count and
        // the binding stay on the same data.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so the ids follow list order and shift when an item is
        // inserted or removed above.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The address is final so the click handlers below capture the item bound at this moment,
        // and a recycled holder gets fresh handlers on its next bind. A null entry leaves the
        // holder showing whatever it displayed before.
        final Address address = items.get(position);
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        if (address != null) {
            viewHolder.nameView.setText(address.getName());
            viewHolder.mobileView.setText(address.getMobile());

            // Each part falls back to an empty string when CommonUtils.isEmptyString reports it
            // empty, so an empty part adds nothing to the joined line.
            String province = CommonUtils.isEmptyString(address.getProvinceName()) ?
                    "" : address.getProvinceName();
            String city = CommonUtils.isEmptyString(address.getCityName()) ?
                    "" : address.getCityName();
            String district = CommonUtils.isEmptyString(address.getDistrictName()) ?
                    "" : address.getDistrictName();
            String detail = CommonUtils.isEmptyString(address.getDetail()) ?
                    "" : address.getDetail();
            // The parts are joined with no separator. For example, province "P", city "C", an
            // empty district and detail "No. 5" give "PCNo. 5".
            viewHolder.addressView.setText(province + city + district + detail);
            // Both branches set the icon, so a recycled holder never keeps the previous item's
            // icon.
            if (address.isDefaultAddress()) {
                viewHolder.selectView.setImageResource(R.mipmap.address_default);
            } else {
                viewHolder.selectView.setImageResource(R.mipmap.address_nodefault);
            }

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(address);
                    }
                }
            });

            viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editListener != null) {
                        editListener.onEdit(address);
                    }
                }
            });

            viewHolder.setDefaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping set-default on an address that is already the default does nothing,
                    // so the listener is only called for a real change.
                    if (defaultListener != null && !address.isDefaultAddress()) {
                        defaultListener.onSetDefault(address);
                    }
                }
            });

            viewHolder.addItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addListener != null) {
                        // The add area also passes the bound address, so the callback receives the
                        // item whose card was tapped.
                        addListener.onAdd(address);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the layout params come from the
        // RecyclerView while RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.address_item_view, parent, false);
        return new AddressViewHolder(itemView);
    }

    /**
     * Looks up every child view once per holder, so binding only sets values.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView mobileView;
        TextView addressView;
        LinearLayout setDefaultView;
        LinearLayout editView;
        LinearLayout deleteView;
        ImageView selectView;
        CardView addItemView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.shipping_name);
            mobileView = (TextView) itemView.findViewById(R.id.shipping_mobile);
            addressView = (TextView) itemView.findViewById(R.id.shipping_address);
            setDefaultView = (LinearLayout) itemView.findViewById(R.id.set_default);
            editView = (LinearLayout) itemView.findViewById(R.id.edit_address);
            deleteView = (LinearLayout) itemView.findViewById(R.id.del_address);
            selectView = (ImageView) itemView.findViewById(R.id.select_img);
            addItemView = (CardView) itemView.findViewById(R.id.add_item);
        }
    }
}
