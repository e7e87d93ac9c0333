/*
 * Binds the goods detail "you may like" list, where row 0 is the source product in its own layout
 * and the rest are recommendations. Every row shows title, price, mall name and promotion tag, and
 * opens the shop detail page for its skuId when tapped.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.LikeShop;

import java.util.List;

/**
 * 商品详情猜你喜欢adapter
 */
public class LikeShopAdapter extends BaseRecycleViewAdapter<LikeShop>{

    public LikeShopAdapter(Context context, List<LikeShop> data) {
        // Layouts are given in source, like order, matching view types 0 and 1 from
        // getItemViewType.
        super(context, data, R.layout.item_source_shop, R.layout.item_like_shop);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is type 0; every later position uses the recommendation layout.
        return  position == 0 ? 0 : 1;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final LikeShop data) {
        if (position == 0) {
            // The source row gets rounded corners of radius 8, while recommendation rows load the
            // image plainly.
            holder.setCornerImage(R.id.iv_cover, data.image, -1, 8);
        } else {
            holder.setImageUrl(R.id.iv_cover, data.image);
        }

        holder.setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_price, data.price)
                .setTextView(R.id.tv_source, data.mallName)
                .setTextView(R.id.tv_promotion_tag, data.promotionTag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses skuId, not a generic id, to find the product to open.
                JumpUtils.jump2ShopDetail(mContext, data.skuId);
            }
        });
    }
}
