/*
 * Mixes goods, review articles and ads in one feed, picking one of five layouts from each item's
 * type and, for articles, its style letter. Binding follows the same branching: one rounded cover
 * for goods, one or three rounded images for articles, and a plain image load for ads. Only
 * articles also get a tag strip. Taps on any row go to an optional listener together with the
 * bind-time position and the item.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.HeadlinesData;

import java.util.List;

public class HeadLinesAdapter extends BaseRecycleViewAdapter<HeadlinesData.DataBean> {

    private OnItemClickListener<HeadlinesData.DataBean> mOnItemClickListener;

    public HeadLinesAdapter(Context ctx, List<HeadlinesData.DataBean> data) {
        // The view types 0 to 4 returned by getItemViewType line up with the order of these five
        // layouts.
        super(ctx, data, new int[]{R.layout.item_goods_list, R.layout.item_evaluate_article_a_layout_2,
                R.layout.item_evaluate_article_b_layout_2, R.layout.item_evaluate_article_c_layout_2, R.layout.item_ad_list});
    }

    @Override
    public int getItemViewType(int position) {
        // Starting at 0 means an unknown type, or an article whose style is not A, B or C, falls
        // back to the goods layout. For example, type "art" with style "D" gives 0.
        int type = 0;
        String outerType = mData.get(position).type;
        if ("list".equals(outerType)) {
            //商品
            type = 0;
        } else if ("art".equals(outerType)) {
            //评测
            String style = mData.get(position).style;
            // For "art" items the style is a switch key, so it must be non-null.
            switch (style) {
                case "A":
                    //评测列表第一种样式
                    type = 1;
                    break;
                case "B":
                    type = 2;
                    break;
                case "C":
                    type = 3;
                    break;
            }
        } else if ("ad".equals(outerType)) {
            //广告
            type = 4;
        }
        return type;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final HeadlinesData.DataBean data) {
        holder.setTextView(R.id.tv_title, data.title);
        // Type "list" needs at least one image URL. Type "art" needs one, or three when the style
        // is not A, and "ad" reads only the first.
        if ("list".equals(data.type)) {
            //加载单图
            holder.setCornerImageUrl(R.id.iv_cover, data.image.get(0));
        } else if ("art".equals(data.type)) {
            //先加载首图
            holder.setCornerImageUrl(R.id.iv_image1, data.image.get(0));
            if (!"A".equals(data.style)) {
                //加载第二张、第三张图
                holder.setCornerImageUrl(R.id.iv_image2, data.image.get(1));
                holder.setCornerImageUrl(R.id.iv_image3, data.image.get(2));
            }
        } else if ("ad".equals(data.type)) {
            //广告
            ImageView adIv = (ImageView) holder.getView(R.id.iv_cover);
            // Ads load without the rounded-corner helper, unlike the goods and article images.
            ImageLoadUtils.load(data.image.get(0), adIv);
        }

        //加载标签
        if ("art".equals(data.type)) {
            if (data.tag != null && !data.tag.isEmpty()) {
                holder.getView(R.id.iv_label).setVisibility(View.VISIBLE);
                holder.getView(R.id.tfl_label).setVisibility(View.VISIBLE);
                TagFlowLayout tagLayout = (TagFlowLayout) holder.getView(R.id.tfl_label);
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
                // Hiding both views on tag-less articles clears tags left over from a recycled
                // article row.
                holder.getView(R.id.iv_label).setVisibility(View.GONE);
                holder.getView(R.id.tfl_label).setVisibility(View.GONE);
            }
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

    public void setOnItemClickListener(OnItemClickListener<HeadlinesData.DataBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
