/*
 * Lists saved evaluation articles in one of three layouts chosen by style, and opens the
 * evaluation detail page on click. getArtViewType and bindArt are package-level statics, so
 * AllCollectionAdapter can use the same style mapping and binding for its art rows.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.flowlayout.FlowLayout;
import cn.com.melneria.shopping.common.widget.flowlayout.TagAdapter;
import cn.com.melneria.shopping.common.widget.flowlayout.TagFlowLayout;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.MyCollection;

import java.util.List;

/**
 * 评测收藏列表: 按style(A/B/C)用一图或三图的布局
 */
public class ArtCollectionAdapter extends BaseCollectionAdapter {

    public ArtCollectionAdapter(Context ctx, List<MyCollection> data) {
        // The layout order must match getArtViewType: index 0 is style A, 1 is B and 2 is C.
        super(ctx, data, new int[]{R.layout.item_art_collection_a_2, R.layout.item_art_collection_b_2,
                R.layout.item_art_collection_c_2});
    }

    @Override
    public int getItemViewType(int position) {
        return getArtViewType(getItem(position).style);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, MyCollection data) {
        super.bindView(holder, position, data);
        bindArt(mContext, holder, data);
    }

    @Override
    protected void jump2Terminal(MyCollection data) {
        JumpUtils.jump2EvaluateDetail(mContext, data.id);
    }

    /**
     * style对应的布局序号: A为0(一图), B为1, C为2(三图), 其他按A
     */
    static int getArtViewType(String style) {
        if ("B".equals(style)) {
            return 1;
        } else if ("C".equals(style)) {
            return 2;
        }
        // Null and unknown styles fall back to layout A. For example, "D" gives 0.
        return 0;
    }

    /**
     * 标题、图片(A一张, 其他三张)和标签
     */
    static void bindArt(final Context context, BaseRecycleViewHolder holder, MyCollection data) {
        holder.setTextView(R.id.tv_title, data.title)
                .setCornerImageUrl(R.id.iv_image1, data.images.get(0));
        if (getArtViewType(data.style) != 0) {
            holder.setCornerImageUrl(R.id.iv_image2, data.images.get(1))
                    .setCornerImageUrl(R.id.iv_image3, data.images.get(2));
        }
        // Both label views are shown or hidden on every bind, because holders are reused across
        // items with and without tags.
        if (data.tag != null && !data.tag.isEmpty()) {
            holder.showView(R.id.iv_label);
            holder.showView(R.id.tfl_label);
            TagFlowLayout tagLayout = (TagFlowLayout) holder.getView(R.id.tfl_label);
            // A new TagAdapter is set on every bind. Each tag becomes a 10sp TextView in
            // color_9398A5.
            tagLayout.setAdapter(new TagAdapter<String>(data.tag) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textView = new TextView(context);
                    textView.setTextSize(10);
                    textView.setText(s);
                    textView.setTextColor(context.getResources().getColor(R.color.color_9398A5));
                    return textView;
                }
            });
        } else {
            holder.hideView(R.id.iv_label);
            holder.hideView(R.id.tfl_label);
        }
    }
}
