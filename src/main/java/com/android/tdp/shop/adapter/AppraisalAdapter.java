/*
 * Binds Appraisal items to review cards in a RecyclerView, reading from the inherited items list.
 * For each card it loads the customer avatar with Glide, fills in the nickname, the times and a
 * description, and shows a status icon only for status "1". It also sets up a horizontal nested
 * RecyclerView of the item's images through a fresh GalleryAdapter. The constructor flag decides
 * whether the user row is shown on every card, and a tap on a card goes to the optional click
 * listener.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.Appraisal;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.roundedimageview.CircleImageView;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class AppraisalAdapter extends BaseRecyclerAdapter<Appraisal> {
    public interface OnAppraisalClickListener {
        void onAppraisalClick(Appraisal appraisal);
    }

    /**
     * Optional. The card tap handler checks for null, so without a listener taps do nothing.
     */
    OnAppraisalClickListener clickListener;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed for the adapter's lifetime: true hides the user row on every card, and false shows it.
     */
    private boolean hideUserLayout;

    public AppraisalAdapter(Context context, boolean hideUserLayout) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.hideUserLayout = hideUserLayout;
    }

    public void setClickListener(OnAppraisalClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Appraisal appraisal = items.get(position);
        AppraisalViewHolder viewHolder = (AppraisalViewHolder) holder;
        if (appraisal != null) {
            // Visibility is set in both branches because holders are recycled and could otherwise
            // keep a stale state.
            if (hideUserLayout) {
                viewHolder.userLayout.setVisibility(View.GONE);
            } else {
                viewHolder.userLayout.setVisibility(View.VISIBLE);
            }

            // Glide shows the avatar placeholder while loading, and loading into the same view
            // again on rebind replaces the earlier request for that view.
            Glide.with(context)
                    .load(appraisal.getCustomerImg())
                    .placeholder(R.mipmap.avatar_lab)
                    .into(viewHolder.userIcon);

            // Empty text fields are cleared rather than left alone, so a recycled card never shows
            // the previous item's text.
            if (!CommonUtils.isEmptyString(appraisal.getCustomerNickname())) {
                viewHolder.userName.setText(appraisal.getCustomerNickname());
            } else {
                viewHolder.userName.setText("");
            }

            if (!CommonUtils.isEmptyString(appraisal.getShowTime())) {
                viewHolder.appraisalTime.setText(appraisal.getShowTime());
            } else {
                viewHolder.appraisalTime.setText("");
            }

            if (!CommonUtils.isEmptyString(appraisal.getMobileDesc())) {
                viewHolder.appraisalName.setText(appraisal.getMobileDesc());
            } else {
                viewHolder.appraisalName.setText("");
            }

            // Unlike the other text fields, an empty create time hides its view entirely instead
            // of showing blank text.
            if (!CommonUtils.isEmptyString(appraisal.getCreateTime())) {
                viewHolder.createTime.setVisibility(View.VISIBLE);
                viewHolder.createTime.setText(appraisal.getCreateTime());
            } else {
                viewHolder.createTime.setVisibility(View.GONE);
            }

            // Only the exact string "1" shows the status icon; any other value hides it.
            if (appraisal.getAppraisalStatus().equals("1")) {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusIcon.setVisibility(View.GONE);
            }

            List<GoodsImage> imageList = appraisal.getImages();
            // A new GalleryAdapter and layout manager are built on every bind, so each card's
            // image strip is rebuilt from this item's image list.
            GalleryAdapter galleryAdapter = new GalleryAdapter(context, "", "APPRAISAL");
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.recyclerView.setLayoutManager(manager);
            viewHolder.recyclerView.setAdapter(galleryAdapter);
            galleryAdapter.setItems(imageList);
            galleryAdapter.setOnGalleryClickListener(new GalleryAdapter.OnGalleryClickListener() {
            });
            // The click is set on the whole item layout and passes the captured appraisal, not the
            // position.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAppraisalClick(appraisal);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.appraisal_item_text, parent, false);
        return new AppraisalViewHolder(itemView);
    }

    /**
     * Holds the card's views, found once when the holder is created.
     */
    private class AppraisalViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        RecyclerView recyclerView;
        CircleImageView userIcon;
        TextView userName;
        TextView appraisalTime;
        TextView appraisalName;
        ImageView statusIcon;
        RelativeLayout userLayout;
        TextView createTime;

        public AppraisalViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            userIcon = (CircleImageView) itemView.findViewById(R.id.user_icon);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            appraisalTime = (TextView) itemView.findViewById(R.id.apprai_time);
            appraisalName = (TextView) itemView.findViewById(R.id.apprai_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.appraisal_status);
            userLayout = (RelativeLayout) itemView.findViewById(R.id.user_layout);
            createTime = (TextView) itemView.findViewById(R.id.apprai_time_create);
        }
    }
}
