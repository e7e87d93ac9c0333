/*
 * Fills the "list" tab: it requests collections of type "list", renders them with
 * GoodsCollectionAdapter and reports each fragment pause to Mofang after the base class has
 * handled the pause.
 */
package cn.com.melneria.shopping.module.personal.collection;

import cn.com.melneria.shopping.adapter.BaseCollectionAdapter;
import cn.com.melneria.shopping.adapter.GoodsCollectionAdapter;

import com.imofan.android.basic.Mofang;

/**
 * 我的收藏/有好货
 */
public class GoodsCollectionFragment extends BaseCollectionFragment {

    @Override
    public String getType() {
        return "list";
    }

    @Override
    protected BaseCollectionAdapter getAdapter() {
        return new GoodsCollectionAdapter(mContext, mData);
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
    }

}
