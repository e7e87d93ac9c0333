/*
 * Binds message rows (type text, date, title and a head icon from the message) and passes row taps
 * to an optional listener given at construction.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.Message;

import java.util.List;

public class MessageAdapter extends BaseRecycleViewAdapter<Message> {
    private OnItemClickListener onItemClickListener;

    public MessageAdapter(Context context, List<Message> data, OnItemClickListener onItemClickListener) {
        super(context, data, R.layout.message_item_layout);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final Message data) {
        // Appending "" turns whatever getStrMsgType returns into a String before it is set as
        // text.
        holder.setTextView(R.id.tv_message_type, data.getStrMsgType() + "").setTextView(R.id.tv_message_time, data.msgDate)
                .setTextView(R.id.tv_message_content, data.msgTitle)
                .setImageRes(R.id.iv_message_head, data.getImageResource());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (onItemClickListener != null) {
                    // The position is the one captured at bind time, so it is stale if items move
                    // without a rebind.
                    onItemClickListener.onItemClick(position, data);
                }
            }
        });
    }

    /**
     * Callback that receives the tapped row's position and its Message.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Message message);
    }
}
