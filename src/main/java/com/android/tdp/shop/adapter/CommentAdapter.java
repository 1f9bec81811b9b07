/*
 * Shows comments as rows that each hold an avatar, a nickname, a publish time and the comment
 * text, and reports a tap on a row to an optional CommentClickListener. Avatars go through the
 * Universal Image Loader singleton using the options given to the constructor. The item count and
 * the item storage come from BaseRecyclerAdapter, because this class overrides neither
 * getItemCount nor the list.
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
import com.android.tdp.shop.model.Comment;
import com.android.tdp.shop.roundedimageview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentAdapter extends BaseRecyclerAdapter<Comment>{
    private LayoutInflater inflater;
    private Context context;
    /**
     * The DisplayImageOptions passed to the constructor is handed to every avatar load in onBindViewHolder.
     */
    DisplayImageOptions imageOptions;
    CommentClickListener listener;

    /**
     * The context is used only to build the inflater, and imageOptions is held for every avatar
     * load.
     */
    public CommentAdapter(Context context,DisplayImageOptions imageOptions){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageOptions = imageOptions;
    }

    /**
     * The listener may be replaced or set to null at any time, because clicks read the field when
     * they happen.
     */
    public void setListener(CommentClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Comment comment = items.get(position);
        CommentViewHolder itemView = (CommentViewHolder)holder;
        // A null comment leaves the recycled holder showing its previous avatar, texts and click
        // handler.
        if(comment != null){
            // The customer image URL is displayed with the shared ImageLoader instance, so any
            // caching and threading follow that loader's global configuration.
            ImageLoader.getInstance().displayImage(comment.getCustomerImg(),itemView.avatarView,imageOptions);
            itemView.userNameView.setText(comment.getCustomerNickname());
            itemView.timeView.setText(comment.getPublishTime());
            itemView.contentView.setText(comment.getCommentContent());
            // The handler is attached to the whole item_layout, so a tap anywhere on the row
            // reports the captured comment.
            itemView.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCommentClick(comment);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same comment_item_text layout, because viewType is ignored.
        return new CommentViewHolder(inflater.inflate(R.layout.comment_item_text,parent,false));
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        CircleImageView avatarView;
        TextView userNameView;
        TextView timeView;
        TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout)itemView.findViewById(R.id.item_layout);
            avatarView = (CircleImageView)itemView.findViewById(R.id.user_icon);
            userNameView = (TextView)itemView.findViewById(R.id.user_name);
            timeView = (TextView)itemView.findViewById(R.id.apprai_time);
            contentView = (TextView)itemView.findViewById(R.id.content_tv);
        }
    }

    public interface CommentClickListener{
        void onCommentClick(Comment comment);
    }
}
