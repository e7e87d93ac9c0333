/*
 * Fills the "news" tab: it requests collections of type "news", renders them with
 * NewsCollectionAdapter and reports each fragment pause to Mofang after the base class has handled
 * the pause.
 */
package cn.com.melneria.shopping.module.personal.collection;

import cn.com.melneria.shopping.adapter.BaseCollectionAdapter;
import cn.com.melneria.shopping.adapter.NewsCollectionAdapter;

import com.imofan.android.basic.Mofang;

/**
 * 我的收藏/爆料
 */
public class NewsCollectionFragment extends BaseCollectionFragment {

    @Override
    public String getType() {
        return "news";
    }

    @Override
    protected BaseCollectionAdapter getAdapter() {
        return new NewsCollectionAdapter(mContext, mData);
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
    }

}
