/*
 * Supplies the home screen pager with one HomeSubListFragment per TabInfo, titled with the tab's
 * name. Pages and titles are both looked up as position modulo the list size, and the page count
 * is the list size, so each tab maps to exactly one page.
 */
package cn.com.melneria.shopping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.com.melneria.shopping.model.TabInfo;
import cn.com.melneria.shopping.module.main.home.HomeSubListFragment;

import java.util.List;

/**
 * 首页适配器
 */
public class HomePageAdapter extends FragmentPagerAdapterCompat {
    /**
     * Held by reference, not copied, so the page count follows whatever list the caller passed in.
     */
    private List<TabInfo> mTabInfos;

    public HomePageAdapter(FragmentManager fm, List<TabInfo> tabInfos) {
        super(fm);
        mTabInfos = tabInfos;
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = mTabInfos.get(position % mTabInfos.size());
        return HomeSubListFragment.newInstance(tabInfo.id);
    }

    @Override
    public int getCount() {
        return mTabInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty list yields an empty title instead of dividing by a zero size.
        return mTabInfos.isEmpty() ? "" : mTabInfos.get(position % mTabInfos.size()).name;
    }
}
