/*
 * Binds saved goods rows on top of the shared deletion-selection behaviour. A tap outside edit
 * mode opens the goods list detail screen by item id.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.MyCollection;

import java.util.List;

public class GoodsCollectionAdapter extends BaseCollectionAdapter {
    public GoodsCollectionAdapter(Context ctx, List<MyCollection> data) {
        super(ctx, data, R.layout.item_goods_collection);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, MyCollection data) {
        // The base call must run first; it restores the delete overlay and installs the click and
        // long-press handlers this row relies on.
        super.bindView(holder, position, data);
        holder.setTextView(R.id.tv_title, data.title)
                .setCornerImage(R.id.iv_cover, data.image, R.color.color_05Black, 8);
    }

    @Override
    protected void jump2Terminal(MyCollection data) {
        // Called from the base tap handler only when no popup is showing and edit mode is off.
        JumpUtils.jump2ListDetail(mContext, data.id);
    }
}
