/*
 * Binds product rows showing the cover, title, price and mall name, and passes each tap to an
 * optional OnItemClickListener along with the row's position and item.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.Sku;

import java.util.List;

/**
 * 有好货清单详情侧边栏的商品列表, 点击交给listener
 */
public class ArticleSkuAdapter extends BaseRecycleViewAdapter<Sku> {

    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener<Sku> mOnItemClickListener;

    public ArticleSkuAdapter(Context ctx, List<Sku> data, OnItemClickListener<Sku> onItemClickListener) {
        super(ctx, data, R.layout.item_article_sku);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final Sku data) {
        holder.setCornerImageUrl(R.id.iv_cover, data.image)
                .setTextView(R.id.tv_title, data.title)
                .setTextView(R.id.tv_price, data.price)
                .setTextView(R.id.tv_mall_name, data.mallName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position passed is the one captured when this row was last bound.
                    mOnItemClickListener.onItemClick(position, data);
                }
            }
        });
    }
}
