/*
 * Binds operation entries with title and rounded cover image and reports row taps to an item click
 * listener set through the setter; with no listener set, taps do nothing.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.OperateData;

import java.util.List;

public class OperateListAdapter extends BaseRecycleViewAdapter<OperateData> {

    /**
     * Stays null until setOnItemClickListener is called; the click handler checks for that.
     */
    private OnItemClickListener<OperateData> mOnItemClickListener;

    public OperateListAdapter(Context context, List<OperateData> data) {
        super(context, data, R.layout.item_goods_list);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final OperateData data) {
        holder.setTextView(R.id.tv_title, data.getTitle());
        holder.setCornerImageUrl(R.id.iv_cover, data.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the position captured at bind time together with the bound
                    // OperateData.
                    mOnItemClickListener.onItemClick(position, data);
                }
            }
        });
    }

    /**
     * May be called at any time; existing rows' click handlers read the field at tap time, so they
     * use the newest listener.
     */
    public void setOnItemClickListener(OnItemClickListener<OperateData> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
