/*
 * Fills the "all" tab: it requests every collection type and renders the rows through
 * AllCollectionAdapter, which is given seven item layouts.
 */
package cn.com.melneria.shopping.module.personal.collection;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.AllCollectionAdapter;
import cn.com.melneria.shopping.adapter.BaseCollectionAdapter;

/**
 * 我的收藏/全部
 */
public class AllCollectionFragment extends BaseCollectionFragment {

    @Override
    public String getType() {
        // The "all" type also makes the base class group deletions into a per-type id map instead
        // of a single id list.
        return "all";
    }

    @Override
    protected BaseCollectionAdapter getAdapter() {
        return new AllCollectionAdapter(mContext, mData, new int[]{R.layout.item_sku_collect, R.layout.item_invalid_shop_collection,
                R.layout.item_news_collection, R.layout.item_goods_collection, R.layout.item_art_collection_a_2,
                R.layout.item_art_collection_b_2, R.layout.item_art_collection_c_2});
    }

}
