/*
 * Fills the "art" tab: it requests collections of type "art", renders them with
 * ArtCollectionAdapter and reports each fragment pause to Mofang after the base class has handled
 * the pause.
 */
package cn.com.melneria.shopping.module.personal.collection;

import cn.com.melneria.shopping.adapter.ArtCollectionAdapter;
import cn.com.melneria.shopping.adapter.BaseCollectionAdapter;

import com.imofan.android.basic.Mofang;

/**
 * 我的收藏/评测
 */
public class ArtCollectionFragment extends BaseCollectionFragment {

    @Override
    public String getType() {
        return "art";
    }

    @Override
    protected BaseCollectionAdapter getAdapter() {
        return new ArtCollectionAdapter(mContext, mData);
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
    }

}
