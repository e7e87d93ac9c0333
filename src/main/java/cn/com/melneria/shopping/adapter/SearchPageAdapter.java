/*
 * Supplies the search result tabs: one fragment per TabInfo entry, titled with the entry's name
 * and given the search keyword. Positions 0 and 1 always get the choice and sku fragments whatever
 * their tab data says, so the tab list must put those two first; later positions also pass the
 * tab's id. A null tab list gives zero pages, so getItem and getPageTitle are never reached for
 * it.
 */
package cn.com.melneria.shopping.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.com.melneria.shopping.model.TabInfo;
import cn.com.melneria.shopping.module.search.SearchChoiceFragment;
import cn.com.melneria.shopping.module.search.SearchOtherFragment;
import cn.com.melneria.shopping.module.search.SearchSkuFragment;

import java.util.List;

public class SearchPageAdapter extends FragmentPagerAdapterCompat {


    private List<TabInfo> mTabInfo;
    private String keyword;

    public SearchPageAdapter(FragmentManager fm, List<TabInfo> tabInfo, String keyword) {
        super(fm);
        this.mTabInfo = tabInfo;
        this.keyword = keyword;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? SearchChoiceFragment.newInstance(keyword)
                : position == 1 ? SearchSkuFragment.newInstance(keyword)
                : SearchOtherFragment.newInstance(mTabInfo.get(position).id, keyword);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTabInfo.get(position).name;
    }

    @Override
    public int getCount() {
        return mTabInfo == null ? 0 : mTabInfo.size();
    }
}
