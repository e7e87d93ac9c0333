/*
 * Shows search-suggestion keywords as a list, one row per AssociationalWord, and reports which
 * keyword was tapped. Each bound row sets its text and installs a click handler that passes the
 * row position and the keyword string to an optional listener.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.AssociationalWord;

import java.util.List;

public class AssociationAdapter extends BaseRecycleViewAdapter<AssociationalWord> {

    /**
     * Optional receiver of taps; while it is null, taps on rows are ignored.
     */
    private OnItemClickListener<String> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AssociationAdapter(Context ctx, List<AssociationalWord> data) {
        super(ctx, data, R.layout.item_associational_word_layout);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final AssociationalWord data) {
        holder.setTextView(R.id.tv_key, data.keyword);
        // The handler captures the position and data given at bind time, so the reported position
        // is the one from the most recent bind of this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, data.keyword);
                }
            }
        });
    }
}
