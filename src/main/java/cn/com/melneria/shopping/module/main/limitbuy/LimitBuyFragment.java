/*
 * Shows one mall's flash-sale pages. It first fetches that mall's list to learn its time tabs,
 * then builds a horizontal tab strip and a ViewPager holding one LimitBuyFragmentList per tab, and
 * scrolls the strip so the current tab is centred. Loading starts from onViewCreated,
 * onFragmentResume or a reload tap, but only while the fragment has a root view and is visible to
 * the user. Child lists later call updateTimeIndicator with init false to refresh the strip from
 * their own responses, and hide this fragment's UEView once they show their own state.
 */
package cn.com.melneria.shopping.module.main.limitbuy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.LimitTimeAdapter;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.LimitTime;

import com.imofan.android.basic.Mofang;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LimitBuyFragment extends BaseFragment {
    private ViewPager mContentVp;
    private List<LimitTime.Tab> mTimeTabList = new ArrayList<>();
    private int mallType;
    private UEView mUEView;
    private RecyclerView mTimeIndicatorRv;
    private LimitTimeAdapter mLimitTimeAdapter;
    private int lastIndex = -1;

    public UEView getUEView() {
        return mUEView;
    }

    public static LimitBuyFragment newInstance(int mallType) {
        LimitBuyFragment limitBuyFragment = new LimitBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mallType", mallType);
        limitBuyFragment.setArguments(bundle);
        return limitBuyFragment;
    }

    @Override protected void initIntent() {
        super.initIntent();
        Bundle arguments = getArguments();
        mallType = arguments.getInt("mallType");
    }

    @Override protected Integer getLayoutResID() {
        return R.layout.fragment_limit_buy;
    }

    @Override protected void initView() {
        super.initView();
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        mUEView = (UEView) findViewById(R.id.ueview);
        mUEView.setNoData("抱歉,当前该电商还没有秒杀活动", R.drawable.ic_no_limit_buy);
        mTimeIndicatorRv = (RecyclerView) findViewById(R.id.rv_indicator);
        mTimeIndicatorRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override protected void initListener() {
        super.initListener();
        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onLazyLoad();
            }
        });
        mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Logs the selected tab to MFEvent with the mall name and the tab id rendered by
                // formatTabId; position indexes mTimeTabList, whose size is the pager's page
                // count.
                MFEvent.onEvent(mContext, 10146, String.format("mallName=%s;tab=%s;", getMallName(), formatTabId(mTimeTabList.get(position).tabId)));
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Formats a numeric tab id as a date string in the device's default time zone. A 10-digit id
     * counts as seconds, so "1500000000" becomes 1500000000000 ms, and any other length counts as
     * milliseconds. A non-numeric id is returned unchanged.
     */
    private String formatTabId(String tabId) {
        try {
            //若是10位则是秒要转换成毫秒
            long timeStamp = Long.parseLong(tabId);
            if (tabId.length() == 10) {
                timeStamp = timeStamp * 1000;
            }
            tabId = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(timeStamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tabId;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLazyLoad();
    }

    @Override public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
    }

    @Override public void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override public void onFragmentResume() {
        super.onFragmentResume();
        onLazyLoad();
    }

    protected void onLazyLoad() {
        // The early return means only the mall page the user can see sends a request;
        // onFragmentResume and the reload tap call in again.
        if (mRootView == null || !getUserVisibleHint()) {
            return;
        }
        mUEView.showLoading();
        LogUtils.e("cys", "onLazyLoad->mallType=" + mallType);
        getTimeIndicator();
    }

    /**
     * Requests the same mall list the child pages use, but without a tabId, and reads only its
     * "groups" tabs.
     */
    private void getTimeIndicator() {
        String url = "https://csc.melneria.com.cn/s-300/buy/secondkill/getTaobaoList.xsp";

        if (mallType == 0) {
            url = "https://csc.melneria.com.cn/s-300/buy/secondkill/getJdList.xsp";
        } else if (mallType == 1) {
            url = "https://csc.melneria.com.cn/s-300/buy/secondkill/getSuningList.xsp";
        }

        HttpUtils.get(true, url, null, null, new HttpUtils.JSONCallback() {
            @Override public void onFailure(int status, Exception e) {
                // A failure while the network is up and not a timeout shows the no-data view; no
                // network or a SocketTimeoutException shows the error view instead.
                if (NetworkUtils.isNetworkAvailable(mContext) && !(e instanceof SocketTimeoutException)) {
                    mUEView.showNoData();
                } else {
                    mUEView.showError();
                }
            }

            @Override public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    LimitTime limitTime = new LimitTime(jsonObject.optJSONObject("groups"));
                    updateTimeIndicator(limitTime, true);
                } else {
                    // A non-zero status goes through onFailure with a plain Exception, so it ends
                    // as no-data whenever the network is available.
                    this.onFailure(status, new Exception());
                }
            }
        });
    }

    public void updateTimeIndicator(LimitTime limitTime, boolean init) {
        // Null or empty tabs change nothing, so no pager or strip is built and the view keeps its
        // current state.
        if (limitTime.tabs != null && !limitTime.tabs.isEmpty()) {
            int currIndex = limitTime.currTab;

            if (init) {
                // isAdded guards getChildFragmentManager, which cannot be used while the fragment
                // is detached, for example when the response arrives after it has left.
                if (isAdded()) {
                    mTimeTabList.clear();
                    mTimeTabList.addAll(limitTime.tabs);
                    //清空子FragmentManager中已缓存的fragment 使新adapter重新创建页面
                    if (mContentVp.getAdapter() != null) {
                        Class<? extends FragmentManager> aClass = getChildFragmentManager().getClass();
                        Field f;
                        try {
                            // FragmentPagerAdapter looks up existing page fragments by a tag built
                            // from their position, so without clearing these lists the new adapter
                            // would reuse old pages tied to stale tab ids. If the fields cannot be
                            // read, the error is printed and the adapter is still replaced.
                            f = aClass.getDeclaredField("mAdded");
                            f.setAccessible(true);
                            ArrayList<Fragment> list = (ArrayList<Fragment>) f.get(getChildFragmentManager());
                            list.clear();
                            f = aClass.getDeclaredField("mActive");
                            f.setAccessible(true);
                            SparseArray<Fragment> array = (SparseArray<Fragment>) f.get(getChildFragmentManager());
                            array.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    mContentVp.setAdapter(new PageAdapter(getChildFragmentManager()));
                    // Jumps without animation to the server's current tab; the indicator adapter
                    // gets the same index and the pager, so both start on that tab.
                    mContentVp.setCurrentItem(currIndex, false);
                    mTimeIndicatorRv.setAdapter(mLimitTimeAdapter = new LimitTimeAdapter(mContext, mTimeTabList, mContentVp, currIndex));
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mTimeIndicatorRv.getLayoutManager();
                    int itemWidth = DisplayUtils.dip2px(mContext, 51);
                    // The offset centres the current tab. With a 1080 px screen, no padding and 51
                    // dp equal to 153 px, (1080 - 0 - 153) * 0.5 = 463.5, which the cast makes
                    // 463.
                    int pinkPx = (int) ((Env.screenWidth - mTimeIndicatorRv.getPaddingLeft() * 2 - itemWidth) * 0.5f);
                    layoutManager.scrollToPositionWithOffset(currIndex, pinkPx);
                }
            } else {
                // A refresh from a child list updates only the tab data and the strip, and relies
                // on an earlier init call having created mLimitTimeAdapter; the pager adapter is
                // left as it is.
                mTimeTabList.clear();
                mTimeTabList.addAll(limitTime.tabs);
                mLimitTimeAdapter.notifyDataSetChanged();
            }
        }
    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            LimitTime.Tab tab = mTimeTabList.get(position % mTimeTabList.size());
            return LimitBuyFragmentList.newInstance(mallType, tab.tabId);
        }

        @Override public int getCount() {
            return mTimeTabList.size();
        }
    }

    private String getMallName() {
        // Maps mallType 0 and 1 to their own names and every other value to the third name,
        // matching the URL choice in getTimeIndicator.
        return mallType == 0 ? "京东" : mallType == 1 ? "苏宁" : "天猫";
    }
}
