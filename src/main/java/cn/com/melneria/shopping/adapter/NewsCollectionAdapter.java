/*
 * Binds news entries in the user's collection: the shared base binding runs first, then title,
 * rounded cover, price, source and time are filled in. Its jump2Terminal override opens the news
 * detail page for the entry's id.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.MyCollection;

import java.util.List;

/**
 * 新闻收藏列表
 */
public class NewsCollectionAdapter extends BaseCollectionAdapter{


    public NewsCollectionAdapter(Context context, List<MyCollection> data) {
        super(context, data, R.layout.item_news_collection);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, MyCollection data) {
        // Called before the field binding below, so any base setup is done first on the same
        // holder.
        super.bindView(holder, position, data);
        holder.setTextView(R.id.tv_title, data.title).setCornerImage(R.id.iv_cover, data.image, -1, 8)
                .setTextView(R.id.tv_price, data.priceStr)
                .setTextView(R.id.tv_source, data.source)
                .setTextView(R.id.tv_time, data.time);
    }

    /**
     * Opens the news detail page for this collection entry's id.
     */
    @Override
    protected void jump2Terminal(MyCollection data) {
        JumpUtils.jump2NewsDetail(mContext, data.id);
    }
}
