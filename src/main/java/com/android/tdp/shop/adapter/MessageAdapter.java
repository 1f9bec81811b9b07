/*
 * Binds messages into swipeable RecyclerView rows whose look depends on the message type. A tap on
 * the row and a tap on its delete button go to two separate optional listeners. The type string
 * picks the label, the icon and whether the product image, order number and status are shown. It
 * also decides whether swiping is enabled. Content text and time are set for every message, and
 * both click handlers capture the message bound at that moment.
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
import com.android.tdp.shop.custom.SwipeMenuLayout;
import com.android.tdp.shop.model.Message;
import com.android.tdp.shop.util.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseRecyclerAdapter<Message> {
	private Context context;
	private LayoutInflater inflater;
	List<Message> messages;
    OnMessageItemClickListener itemClickListener;
	OnMessageDeleteListener deleteListener;
	public MessageAdapter(Context context) {
		this.context = context;
		messages = new ArrayList<>();
		inflater = LayoutInflater.from(this.context);
	}

	public void setOnDeleteListener(OnMessageDeleteListener listener){
		this.deleteListener = listener;
	}
	public void setOnItemClickListener(OnMessageItemClickListener listener){
        this.itemClickListener = listener;
    }
	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Message message = items.get(position);
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        if (message != null) {
            // Only types "0", "1" and "3" change the label, the icons, the visible fields and the
            // swipe state.
            if(!CommonUtils.isEmptyString(message.getType())){
                // Type "0" is a system notice: the product image, order number and status are
                // hidden, and swiping is disabled on its SwipeMenuLayout.
                if(message.getType().equals("0")){
                    viewHolder.typeText.setText("系统通知");
                    viewHolder.typeImage.setImageResource(R.mipmap.sys_message_lab);
                    viewHolder.productImage.setVisibility(View.GONE);
                    viewHolder.orderIdText.setVisibility(View.GONE);
                    viewHolder.statusText.setVisibility(View.GONE);
                    viewHolder.swipeLayout.setSwipeEnable(false);
                }else if(message.getType().equals("1")){
                    viewHolder.typeText.setText("交易通知");
                    viewHolder.typeImage.setImageResource(R.mipmap.deal_message_lab);
                    // Trade and logistics notices load their product image through Glide.
                    Glide.with(this.context).load(message.getGoodsImg()).into(viewHolder.productImage);
                    viewHolder.productImage.setVisibility(View.VISIBLE);
                    viewHolder.orderIdText.setText("订单号:"+message.getOrderId());
                    viewHolder.orderIdText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(message.getLetterTitle());
                    viewHolder.swipeLayout.setSwipeEnable(true);
                }else if(message.getType().equals("3")){
                    viewHolder.typeText.setText("物流通知");
                    viewHolder.typeImage.setImageResource(R.mipmap.logistics_notify_lab);
                    Glide.with(this.context).load(message.getGoodsImg()).into(viewHolder.productImage);
                    viewHolder.orderIdText.setText("订单号:"+message.getOrderId());
                    viewHolder.orderIdText.setVisibility(View.VISIBLE);
                    viewHolder.productImage.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setText(message.getLetterTitle());
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                    viewHolder.swipeLayout.setSwipeEnable(true);
                }
            }
            // These two texts are set for every message, whatever its type.
            viewHolder.orderNameText.setText(message.getLetterContent());
            viewHolder.timeText.setText(message.getCreateTime());

            // getHeight returns the row's height from its last layout pass, which is 0 for a row
            // not yet laid out.
            viewHolder.deleteButton.setHeight(viewHolder.itemLayout.getHeight());
            //设置删除按钮的样式和监听
            viewHolder.deleteButton.setBackgroundColor(context.getResources().getColor(R.color.red_color_press));
            viewHolder.deleteButton.setText("删除");
            // Redraws the swipe container after the button's size, color and text change.
            viewHolder.swipeLayout.invalidate();
            // Both handlers are replaced on every bind so they report the message now in this row.
            // Each listener is read at click time and may be null.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(deleteListener != null){
                        deleteListener.onDelete(message);
                    }

                }

            });
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(message);
                    }
                }
            });

        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView typeImage,productImage;
        TextView typeText,orderIdText,orderNameText,statusText,timeText;
        LinearLayout itemLayout;
        Button deleteButton;
        SwipeMenuLayout swipeLayout;
        public MessageViewHolder(View itemView) {
            super(itemView);
            typeImage = (ImageView) itemView.findViewById(R.id.message_typeimg);
            typeText = (TextView) itemView.findViewById(R.id.msg_type);
            timeText = (TextView) itemView.findViewById(R.id.msg_time);
            statusText = (TextView) itemView.findViewById(R.id.order_status);
            orderIdText = (TextView) itemView.findViewById(R.id.order_id);
            orderNameText = (TextView) itemView.findViewById(R.id.order_name);
            productImage = (ImageView) itemView.findViewById(R.id.product_img);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; the RecyclerView adds the row to the parent itself.
        return new MessageViewHolder(
                inflater.inflate(R.layout.message_item_view, parent, false));
    }

    public interface OnMessageDeleteListener{
		void onDelete(Message message);
	}

    public interface OnMessageItemClickListener{
        void onItemClick(Message message);
    }

}
