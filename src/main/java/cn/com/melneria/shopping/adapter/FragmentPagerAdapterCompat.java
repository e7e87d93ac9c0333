/*
 * Keeps a map from position to fragment for the pages the pager currently holds, so callers can
 * reach a page's fragment by its position. An entry is added when the pager instantiates an item
 * and removed before the superclass destroys it.
 */
package cn.com.melneria.shopping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter, 记住已创建的页面fragment: 在instantiateItem时记下, destroyItem时去掉
 */
public abstract class FragmentPagerAdapterCompat extends FragmentPagerAdapter {

    private SparseArray<Fragment> mFragments = new SparseArray<>();

    public FragmentPagerAdapterCompat(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem can return a fragment already held by the FragmentManager instead
        // of calling getItem, so recording it here also covers fragments that were restored.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return 该页的fragment, 还没创建时为null
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    public SparseArray<Fragment> getFragments() {
        // Returns the live map, not a copy, so a caller's changes also affect getFragment.
        return mFragments;
    }
}
