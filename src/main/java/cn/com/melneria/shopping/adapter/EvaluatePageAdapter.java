package cn.com.melneria.shopping.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.com.melneria.shopping.model.TabInfo;
import cn.com.melneria.shopping.module.headlines.EvaluateSubListFragment;

import java.util.List;

/**
 * Supplies the pages of a tabbed review screen, one per TabInfo. Each page is a new sub-list
 * fragment built from the tab id, and the page title comes from the tab name.
 */
public class EvaluatePageAdapter extends FragmentPagerAdapterCompat {

    private List<TabInfo> mTabInfo;

    public EvaluatePageAdapter(FragmentManager fm, List<TabInfo> tabInfo) {
        super(fm);
        mTabInfo = tabInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike getCount and getPageTitle, this method does not check for a null list; it is only
        // reached when getCount returned more than zero.
        return EvaluateSubListFragment.newInstance(mTabInfo.get(position).id);
    }

    @Override
    public int getCount() {
        return mTabInfo == null ? 0 : mTabInfo.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the list. For example, position 4 with 3 tabs reads
        // tab 1.
        return mTabInfo == null ? "" : mTabInfo.get(position % mTabInfo.size()).name;
    }
}
