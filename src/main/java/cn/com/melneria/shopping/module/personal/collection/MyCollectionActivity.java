/*
 * Hosts five collection tabs in a ViewPager with a tab indicator, and owns the title bar, which
 * switches between the plain title and a selected-item count with a delete icon. The fragment
 * whose selection changes installs its delete callback through setOnDelSelectionCallback and
 * updates the title through showSelection. Switching tabs clears the selection on the tab being
 * left and reports the new page. Between initListener and onDestroy the activity receives
 * MessageEvents and refreshes the affected tabs after a delete.
 */
package cn.com.melneria.shopping.module.personal.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FragmentPagerAdapterCompat;
import cn.com.melneria.shopping.callback.OnItemSelectionDeleteCallback;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.widget.pageindicator.TabPageIndicator;
import cn.com.melneria.shopping.model.MessageEvent;

import com.imofan.android.basic.Mofang;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;

    /**
     * The tab titles; their count sets the number of pages, and their order matches the fragments
     * created in getItem.
     */
    private String[] title = {"全部", "商品", "爆料", "有好货", "评测"};

    /**
     * The tab the user was last on; it starts at 0, which is also passed to the indicator as the
     * first tab.
     */
    private int lastPosition;
    private FragmentPagerAdapterCompat mPagerAdapter;

    /**
     * Set by the fragment whose selection changed last; until then it is null and the delete icon
     * does nothing.
     */
    private OnItemSelectionDeleteCallback mDeleteCallback;

    public void setOnDelSelectionCallback(OnItemSelectionDeleteCallback onDelSelectionCallback) {
        mDeleteCallback = onDelSelectionCallback;
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar.setCenterTv("我的收藏");
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mViewPager.setAdapter(mPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager, lastPosition);
    }

    /**
     * Any positive count shows "N项选中" plus a clear icon that calls the current delete callback,
     * e.g. 3 selected gives "3项选中"; zero restores the plain title and hides the icon.
     */
    public void showSelection(int totalSelect) {
        if (totalSelect > 0) {
            mTitleBar.setCenterTv(totalSelect + "项选中");
            mTitleBar.setRightIcon1(R.drawable.ic_clear_selection, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteCallback != null) {
                        mDeleteCallback.onDelete();
                    }
                }
            });
        } else {
            mTitleBar.setCenterTv("我的收藏");
            mTitleBar.setRightIcon1Visiable(false);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered here and unregistered in onDestroy, so cancelCollect only receives events
        // while the activity is alive.
        EventBus.getDefault().register(this);
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // lastPosition still points at the tab being left, so that tab's selection is
                // cleared before lastPosition moves to the new position.
                BaseFragment fragment = (BaseFragment) mPagerAdapter.getFragment(lastPosition);
                if (fragment != null) {
                    fragment.resetUI(null);
                }
                mTitleBar.setCenterTv("我的收藏");
                mTitleBar.setRightIcon1Visiable(false);
                lastPosition = position;
                onMofang();
            }
        });
    }

    public SparseArray<Fragment> getAllFragment() {
        // cancelCollect walks this array by index with valueAt and looks up the current tab by key
        // with get.
        return mPagerAdapter.getFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onMofang();
    }

    private void onMofang() {
        // Tab 0 only reports its page name; tabs 1 to 4 also send an MFEvent page id first.
        int currentItem = mViewPager.getCurrentItem();
        switch (currentItem) {
            case 0:
                Mofang.onResume(mContext, "我的收藏-全部");
                break;
            case 1:
                MFEvent.onPage(mContext, 9761);
                Mofang.onResume(mContext, "我的收藏-商品");
                break;
            case 2:
                MFEvent.onPage(mContext, 9762);
                Mofang.onResume(mContext, "我的收藏-爆料");
                break;
            case 3:
                MFEvent.onPage(mContext, 9763);
                Mofang.onResume(mContext, "我的收藏-有好货");
                break;
            case 4:
                MFEvent.onPage(mContext, 9764);
                Mofang.onResume(mContext, "我的收藏-评测");
                break;
        }
    }

    /**
     * Runs on the main thread. The bundle flag marks the reload as following a cancelled
     * collection, and ShopCollectionFragment reads that flag to skip its guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCollect(MessageEvent event) {
        Bundle args = new Bundle();
        args.putBoolean("key_from_cancel_collect", true);
        showSelection(0); // 删除数据后,退出选择项模式
        // Type 7 comes from a multi-type delete, so any tab may now be out of date.
        if (event.type == 7) { // 删除所有类型
            for (int i = 0, size = getAllFragment().size(); i < size; i++) {
                BaseCollectionFragment fragment = (BaseCollectionFragment) getAllFragment().valueAt(i);
                if (fragment != null) {
                    fragment.autoRefresh(args);
                }
            }
        } else {
            int currPosition = mViewPager.getCurrentItem();
            // The created fragments are kept by tab position.
            BaseCollectionFragment fragment = (BaseCollectionFragment) getAllFragment().get(currPosition);
            if (fragment != null) {
                fragment.autoRefresh(args);
            }
            // 更新全部列表
            if (currPosition != 0) {
                // A delete on a typed tab also changes the all tab, which sits at array index 0;
                // the instanceof check skips the refresh when that slot holds another tab.
                fragment = (BaseCollectionFragment) getAllFragment().valueAt(0);
                if (fragment != null && fragment instanceof AllCollectionFragment) { // 更新全部默认在第一页，固取第一个
                    fragment.autoRefresh(args);
                }
            } else {
                // When the all tab is current, every fragment in the array is refreshed, including
                // the current one a second time.
                for (int i = 0, size = getAllFragment().size(); i < size; i++) {
                    fragment = (BaseCollectionFragment) getAllFragment().valueAt(i);
                    if (fragment != null) {
                        fragment.autoRefresh(args);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class CollectionPagerAdapter extends FragmentPagerAdapterCompat {
        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to fixed fragments, and any other position gets
            // ArtCollectionFragment; getCount limits positions to 0 through 4.
            return position == 0 ? new AllCollectionFragment() : position == 1 ? new ShopCollectionFragment() :
                    position == 2 ? new NewsCollectionFragment() : position == 3 ? new GoodsCollectionFragment() : new ArtCollectionFragment();
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes the title array directly, so it must lie between 0 and 4.
            return title[position];
        }
    }

}
