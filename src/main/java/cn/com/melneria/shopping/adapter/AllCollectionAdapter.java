/*
 * Shows a mixed list of saved items, choosing a layout for each item's type and opening the
 * matching detail page when an item is clicked. getItemViewType maps each MyCollection to an index
 * into the layoutIds array given to BaseCollectionAdapter. bindView fills the views for that index
 * after the base binding, and jump2Terminal routes a click with the same type checks. Art rows
 * reuse ArtCollectionAdapter's style mapping and its binding, shifted up by 4.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.MyCollection;

import java.util.List;

/**
 * 全部收藏列表, 各类型用不同布局. layoutIds的顺序:
 * 0有效商品, 1失效商品, 2爆料(news), 3清单(list), 4/5/6评测(art, style A/B/C)
 */
public class AllCollectionAdapter extends BaseCollectionAdapter {

    public AllCollectionAdapter(Context ctx, List<MyCollection> data, int[] layoutIds) {
        super(ctx, data, layoutIds);
    }

    @Override
    public int getItemViewType(int position) {
        MyCollection data = getItem(position);
        if ("sku".equals(data.type)) {
            // Products split on isValid: a valid product gets 0 and an invalid one gets 1.
            return data.isValid ? 0 : 1;
        } else if ("news".equals(data.type)) {
            return 2;
        } else if ("art".equals(data.type)) {
            // Styles A, B and C give 0, 1 and 2, so the view types are 4, 5 and 6. An unknown or
            // null style gives 4.
            return 4 + ArtCollectionAdapter.getArtViewType(data.style);
        }
        // Any other type, including a null type, is treated as a list and gets 3.
        return 3;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, MyCollection data) {
        super.bindView(holder, position, data);
        // The type is recomputed from the position, so this switch relies on getItemViewType
        // giving the same answer for the same data.
        switch (getItemViewType(position)) {
            case 0:
                // tv_price_dot is set to an empty string on every bind, so a reused view never
                // keeps text from an earlier item.
                holder.setCornerImage(R.id.iv_cover, data.image, -1, 8)
                        .setTextView(R.id.tv_title, data.title)
                        .setTextView(R.id.tv_mall_name, data.mallName)
                        .setTextView(R.id.tv_price, data.price)
                        .setTextView(R.id.tv_price_dot, "");
                // Both branches are needed because holders are reused: a tag hidden for one item
                // has to be shown again for the next item that has a tag.
                if (StringUtils.isEmpty(data.promotionTag)) {
                    holder.hideView(R.id.tv_promotion_tag);
                } else {
                    holder.setTextView(R.id.tv_promotion_tag, data.promotionTag).showView(R.id.tv_promotion_tag);
                }
                break;
            case 1:
                holder.setCornerImage(R.id.iv_cover, data.image, R.color.color_50White, 8)
                        .setTextView(R.id.tv_title, data.title)
                        .setTextView(R.id.tv_mall_name, data.mallName)
                        .setTextView(R.id.tv_price, data.price)
                        .setTextView(R.id.tv_price_dot, "");
                break;
            case 2:
                holder.setTextView(R.id.tv_title, data.title).setCornerImage(R.id.iv_cover, data.image, -1, 8)
                        .setTextView(R.id.tv_price, data.priceStr)
                        .setTextView(R.id.tv_source, data.source)
                        .setTextView(R.id.tv_time, data.time);
                break;
            case 3:
                holder.setTextView(R.id.tv_title, data.title)
                        .setCornerImage(R.id.iv_cover, data.image, R.color.color_05Black, 8);
                break;
            default:
                // Types 4 to 6 share one binder, which reads the style itself to decide how many
                // images to bind.
                ArtCollectionAdapter.bindArt(mContext, holder, data);
                break;
        }
    }

    @Override
    protected void jump2Terminal(MyCollection data) {
        // Routing uses the same type checks as getItemViewType, so an unknown type opens the list
        // detail page.
        if ("sku".equals(data.type)) {
            // 失效商品不打开详情
            if (data.isValid) {
                JumpUtils.jump2ShopDetail(mContext, data.id);
            }
        } else if ("news".equals(data.type)) {
            JumpUtils.jump2NewsDetail(mContext, data.id);
        } else if ("art".equals(data.type)) {
            JumpUtils.jump2EvaluateDetail(mContext, data.id);
        } else {
            JumpUtils.jump2ListDetail(mContext, data.id);
        }
    }
}
