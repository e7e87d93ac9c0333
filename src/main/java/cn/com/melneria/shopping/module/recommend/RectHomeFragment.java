/*
 * Hosts a two-page home tab, with a recommendation list and a subscription page, in a ViewPager
 * driven by a tab indicator inside a nested scroll view. initView attaches the pager adapter,
 * shows the subscription tab's red dot from the MainActivity state, and offsets the search bar and
 * a blank view by the status bar height. Page changes and onResume both pass through
 * dealChilePageShow and onMofang: the first tells the subscription page it is visible, and the
 * second records a page view chosen by the current tab and login state. A touch callback lets the
 * scroll view claim gestures while the visible child shows its no-data state. loadData fills the
 * search hint from cached JSON.
 */
package cn.com.melneria.shopping.module.recommend;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FragmentPagerAdapterCompat;
import cn.com.melneria.shopping.callback.OnTouchViewCallback;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.pageindicator.TabPageIndicator;
import cn.com.melneria.shopping.common.widget.view.PinkNestedScrollView;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.recommend.rect.RectSubListFragment;
import cn.com.melneria.shopping.module.recommend.subscribe.SubLoginFragment;
import cn.com.melneria.shopping.module.recommend.subscribe.SubscribeHomeFragment;
import cn.com.melneria.shopping.module.search.SearchResultActivity;

import com.imofan.android.basic.Mofang;

import org.json.JSONObject;

public class RectHomeFragment extends BaseFragment {

    private TabPageIndicator mPageIndicator;
    private PinkNestedScrollView mPinkNsv;
    private ViewPager mContentVp;
    /**
     * Held so the touch callback and dealChilePageShow can look up child fragments by pager
     * position.
     */
    private FragmentPagerAdapterCompat mPagerAdapterCompat;
    private TextView mSearchInfoTv;

    /**
     * Returns the nested scroll view found in initView; it is null before then.
     */
    public PinkNestedScrollView getPinkNsv() {
        return mPinkNsv;
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_rect_home;
    }

    @Override
    protected void initView() {
        super.initView();
        mPinkNsv = (PinkNestedScrollView) findViewById(R.id.pink_sv);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        mSearchInfoTv = (TextView) findViewById(R.id.tv_search_info);
        mPageIndicator = (TabPageIndicator) findViewById(R.id.vp_indicator);
        // The PageAdapter puts RectSubListFragment at position 0 and SubscribeHomeFragment at
        // position 1; the indicator starts on position 0.
        mContentVp.setAdapter(mPagerAdapterCompat = new PageAdapter(getChildFragmentManager()));
        mPageIndicator.setViewPager(mContentVp, 0);
        // The host must be MainActivity or the cast throws. Index 1 is the subscription tab in
        // both MainActivity and the indicator.
        showRedDot(((MainActivity) mContext).isRedDotShow(1));
        //加上状态栏的高度
        View searchBar = findViewById(R.id.ll_search_bar);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) searchBar.getLayoutParams();
        // Pushes the search bar below the status bar. For example, a statusBarHeight of 60 plus 7
        // dp converted to 21 px gives a top margin of 81.
        params1.topMargin = Env.statusBarHeight + DisplayUtils.convertDIP2PX(mContext, 7);
        searchBar.setLayoutParams(params1);
        View tmpView = findViewById(R.id.blank_view);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) tmpView.getLayoutParams();
        // The blank view gets the same height as the search bar's top offset, so the two stay
        // aligned.
        params2.height = Env.statusBarHeight + DisplayUtils.convertDIP2PX(mContext, 7);
        tmpView.setLayoutParams(params2);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Opening the subscription tab clears its red dot in both MainActivity and this
                // indicator.
                if (position == 1) {
                    MainActivity mainActivity = (MainActivity) mContext;
                    mainActivity.showRedDot(1, false);
                    showRedDot(false);
                }
                dealChilePageShow();

                onMofang();
            }
        });
        //搜索
        findViewById(R.id.ll_search_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored unless the bar and all its ancestors are visible.
                if (view.isShown()) {
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    // The search screen gets event id 10134 from the recommendation tab and 10135
                    // from the subscription tab.
                    intent.putExtra("key_event_id", mContentVp.getCurrentItem() == 0 ? 10134 : 10135);
                    JumpUtils.toActivity(getActivity(), intent);
                }
            }
        });


        // Returning true claims the touch for the scroll view. This happens only when the visible
        // child's state view reports STATE_NO_DATA. Any other fragment or state leaves state at -1 or
        // its own value and returns false.
        mPinkNsv.setOnTouchViewCallback(new OnTouchViewCallback() {
            @Override
            public boolean onEvent(View touchView, MotionEvent event) {
                if (mPagerAdapterCompat != null) {
                    // getFragment can return null before the page is created; both instanceof
                    // checks then fail and state stays -1.
                    Fragment fragment = mPagerAdapterCompat.getFragment(mContentVp.getCurrentItem());
                    int state = -1;
                    if (fragment instanceof RectSubListFragment) {
                        RectSubListFragment recommFragment = (RectSubListFragment) fragment;
                        state = recommFragment.getUEView().getState();
                    }
                    if (fragment instanceof SubscribeHomeFragment) {
                        SubscribeHomeFragment subscribeHomeFragment = (SubscribeHomeFragment) fragment;
                        // Inside the subscription page, only a SubLoginFragment child's state is
                        // consulted.
                        Fragment currFragment = subscribeHomeFragment.getCurrFragment();
                        if (currFragment instanceof SubLoginFragment) {
                            SubLoginFragment fragment1 = (SubLoginFragment) currFragment;
                            state = fragment1.getUEView().getState();
                        }
                    }
                    LogUtils.e("dbg", "onEvent->state=" + state);
                    if (state == UEView.STATE_NO_DATA) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running both here means that returning to this fragment re-notifies the subscription
        // page and reports the page view again.
        dealChilePageShow();
        onMofang();
    }

    private void onMofang() {
        // Only indexes 0 and 1 are reported; any other index records nothing.
        int index = mContentVp.getCurrentItem();
        if (index == 0) {
            // 魔方流量统计
            MFEvent.onPage(mContext, 9736);
            Mofang.onResume(mContext, "推荐");
        } else if (index == 1) {
            // 魔方流量统计
            boolean isLogin = AccountUtils.isLogin();
            // Page id 9742 and the "已登录" label are used when logged in; otherwise 9741 and "未登录"
            // are used.
            MFEvent.onPage(mContext, isLogin ? 9742 : 9741);
            Mofang.onResume(mContext, isLogin ? "订阅-已登录" : "订阅-未登录");
        }
    }

    public void dealChilePageShow() {
        if (mContentVp.getCurrentItem() == 1) {
            // The cast relies on position 1 always being SubscribeHomeFragment in PageAdapter;
            // null means that page has not been created yet.
            SubscribeHomeFragment subHome = (SubscribeHomeFragment) mPagerAdapterCompat.getFragment(1);
            if (subHome != null) {
                subHome.onPageShow();
            }
        }
    }

    public void showRedDot(boolean show) {
        mPageIndicator.setPointVisitable(1, show);
    }

    public void changeTab(int index) {
        if (mContentVp != null) {
            // The null check lets callers switch tabs before initView has run, in which case the
            // call does nothing.
            mContentVp.setCurrentItem(index);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadSearchText();
    }

    private void loadSearchText() {
        // Expects JSON like {"search":{"text":"X"}}, which shows 大家都在搜"X". A null cache, a missing
        // "search" object or other bad JSON throws and is caught. An empty text leaves the hint
        // unchanged.
        String cache = PreferencesUtils.getPreference(mContext, "default_pref", "key_global_search", null);
        try {
            JSONObject data = new JSONObject(cache);
            JSONObject searchInfo = data.optJSONObject("search");
            String query = searchInfo.optString("text");
            if (!TextUtils.isEmpty(query)) {
                mSearchInfoTv.setText(String.format("大家都在搜\"%s\"", query));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PageAdapter extends FragmentPagerAdapterCompat {

        /**
         * The length of this array sets the page count, so each title must match a page that
         * getItem returns.
         */
        private String[] title = new String[]{"推荐", "订阅"};

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 gets a SubscribeHomeFragment.
            return position == 0 ? new RectSubListFragment() : new SubscribeHomeFragment();
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
