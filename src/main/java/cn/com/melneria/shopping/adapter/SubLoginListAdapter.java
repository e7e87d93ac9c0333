/*
 * Shows a subscription feed that mixes news rows, list rows and rows of any other type, each with
 * its own layout. getItemViewType and bindView both branch on the item's type string, so the view
 * type chosen for a row matches the branch that fills it. Every row gets a cover image, a title
 * and an optional source line, and tapping a row opens the detail screen for the same type.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.GlideCircleTransform;
import cn.com.melneria.shopping.model.SubscribeList;

import java.util.List;

public class SubLoginListAdapter extends BaseRecycleViewAdapter<SubscribeList> {
    /**
     * The three layouts are passed in the order news, list, then art, the same order as the 0, 1
     * and 2 that getItemViewType returns.
     */
    public SubLoginListAdapter(Context ctx, List<SubscribeList> data) {
        super(ctx, data,R.layout.item_subscribe_news_list,R.layout.item_subscribe_list_list,R.layout.item_subscribe_art_list);
    }

    @Override
    public int getItemViewType(int position) {
        SubscribeList subscribeList=getItem(position);
        // Comparing from the literal side keeps a null type from throwing; such an item falls
        // through to 2, as any unknown type does.
        if ("news".equals(subscribeList.type)){
            return 0;
        }
        if ("list".equals(subscribeList.type)){
            return 1;
        }
        return 2;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final SubscribeList data) {
        // These branches mirror getItemViewType, so the views used here belong to the layout
        // picked for the row. A new type needs a matching case in both methods and in the click
        // handler.
        if ("news".equals(data.type)){
            holder.setTextView(R.id.tv_title,data.title)
                    .setTextView(R.id.tv_mall_name,data.source)
                    .setTextView(R.id.tv_price,data.priceStr);
            // When the item has no subsource, the source view is hidden instead of showing the
            // bare prefix; all three branches do this.
            if (!StringUtils.isEmpty(data.subsource)) {
                holder.setTextView(R.id.tv_source,"来自订阅: "+data.subsource);
            } else {
                holder.hideView(R.id.tv_source);
            }
            holder.setTextView(R.id.tv_time,data.time);
            // The same cover transformation is rebuilt in each branch; keep the three copies in
            // step or the row styles will differ.
            int bgCoverColor = mContext.getResources().getColor(R.color.color_05Black);
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, bgCoverColor, 8);
            transformation.setExceptCorner(false, false, true, true);
            holder.setImageByTransformation(R.id.iv_cover,data.image,transformation);

        }else if ("list".equals(data.type)){

            int bgCoverColor = mContext.getResources().getColor(R.color.color_05Black);
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, bgCoverColor, 8);
            transformation.setExceptCorner(false, false, true, true);
            holder.setImageByTransformation(R.id.iv_cover,data.image,transformation).setTextView(R.id.tv_title,data.title);
            if (!StringUtils.isEmpty(data.subsource)) {
                holder.setTextView(R.id.tv_source,"来自订阅: "+data.subsource);
            } else {
                holder.hideView(R.id.tv_source);
            }

        }else {
            holder.setTextView(R.id.tv_title,data.title);
            if (!StringUtils.isEmpty(data.subsource)) {
                holder.setTextView(R.id.tv_source,"来自订阅: "+data.subsource);
            } else {
                holder.hideView(R.id.tv_source);
            }
            int bgCoverColor = mContext.getResources().getColor(R.color.color_05Black);
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, bgCoverColor, 8);
            transformation.setExceptCorner(false, false, true, true);
            holder.setImageByTransformation(R.id.iv_cover,data.image,transformation);
        }
        // The listener is replaced on every bind, so a recycled row never keeps the previous
        // item's target. Any type other than news or list opens the evaluate detail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("news".equals(data.type)){
                    JumpUtils.jump2NewsDetail(mContext, data.id);
                } else if ("list".equals(data.type)){
                    JumpUtils.jump2ListDetail(mContext, data.id);
                } else {
                    JumpUtils.jump2EvaluateDetail(mContext, data.id);
                }
            }
        });
    }
}
