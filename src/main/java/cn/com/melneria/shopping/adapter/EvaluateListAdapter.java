/*
 * Shows review articles in three row layouts chosen by each item's style letter. Binding fills the
 * title, then one image for style A or three images for other styles, then the tag strip. The tag
 * strip is shown and filled with small grey text tags when tags exist, and hidden otherwise. Taps
 * go to an optional listener together with the bound position and the item.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.HeadlinesData;

import java.util.List;

public class EvaluateListAdapter extends BaseRecycleViewAdapter<HeadlinesData.DataBean> {

    private OnItemClickListener<HeadlinesData.DataBean> mOnItemClickListener;

    public EvaluateListAdapter(Context ctx, List<HeadlinesData.DataBean> data) {
        // View types 0, 1 and 2 returned by getItemViewType line up with the order of these three
        // layouts.
        super(ctx, data, new int[]{R.layout.item_evaluate_article_a_layout_2,
                R.layout.item_evaluate_article_b_layout_2,
                R.layout.item_evaluate_article_c_layout_2});
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final HeadlinesData.DataBean data) {
        holder.setTextView(R.id.tv_title, data.title);
        // Every style needs at least one image URL; styles other than A read indexes 1 and 2 as
        // well, so they need at least three.
        holder.setCornerImageUrl(R.id.iv_image1, data.image.get(0));
        if (!"A".equals(data.style)) {
            holder.setCornerImageUrl(R.id.iv_image2, data.image.get(1));
            holder.setCornerImageUrl(R.id.iv_image3, data.image.get(2));
        }
        //加载标签
        if (data.tag != null && !data.tag.isEmpty()) {
            // Both label views are set on each bind because rows are recycled; skipping the else
            // branch would leave tags from an earlier item visible.
            holder.getView(R.id.iv_label).setVisibility(View.VISIBLE);
            holder.getView(R.id.tfl_label).setVisibility(View.VISIBLE);
            TagFlowLayout tagLayout = (TagFlowLayout) holder.getView(R.id.tfl_label);
            // A new TagAdapter is created on each bind, so the strip always reflects this item's
            // tag list.
            tagLayout.setAdapter(new TagAdapter<String>(data.tag) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textView = new TextView(mContext);
                    textView.setTextSize((float) 10);
                    textView.setText(s);
                    textView.setTextColor(mContext.getResources().getColor(R.color.color_9398A5));
                    return textView;
                }
            });
        } else {
            holder.getView(R.id.iv_label).setVisibility(View.GONE);
            holder.getView(R.id.tfl_label).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, data);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // The style is used directly as a switch key, so it must be non-null. Any letter other
        // than A, B or C falls back to the base adapter's type.
        String style = mData.get(position).style;
        switch (style) {
            case "A":
                type = 0;
                break;
            case "B":
                type = 1;
                break;
            case "C":
                type = 2;
                break;
            default:
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    public void setOnItemClickListener(OnItemClickListener<HeadlinesData.DataBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
