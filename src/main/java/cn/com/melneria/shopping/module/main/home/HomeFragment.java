/*
 * Builds the home screen: it requests the category list, turns it into a ViewPager of
 * HomeSubListFragment pages with a tab indicator and a tab-picker dialog, and hands
 * pull-to-refresh to the current page. A UEView shows loading, error and no-data states, and its
 * state decides touch interception and when a load is retried. Scrolling the nested scroll view
 * shrinks and recolours the search header. loadData stores the right-side and pop-up ad beans from
 * AdvUtils, and showUIWindow, showRightAd and showSmallPopAd read those beans, so they rely on
 * loadData having run. After the ads, the flow moves on to either the link-parser dialog or a
 * one-time guide.
 */
package cn.com.melneria.shopping.module.main.home;

import android.animation.FloatEvaluator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FragmentPagerAdapterCompat;
import cn.com.melneria.shopping.adapter.HomePageAdapter;
import cn.com.melneria.shopping.callback.OnPreInterceptTouchEventCallback;
import cn.com.melneria.shopping.callback.OnScrollChangeCallback;
import cn.com.melneria.shopping.callback.OnTabSelectListener;
import cn.com.melneria.shopping.callback.OnTouchViewCallback;
import cn.com.melneria.shopping.callback.ParseLinkDialogCallback;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AdvUtils;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.utils.TimeUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.dialog.HomePopAdDialog;
import cn.com.melneria.shopping.common.widget.dialog.TabSelectDialog;
import cn.com.melneria.shopping.common.widget.dialog.UrlParserDialog;
import cn.com.melneria.shopping.common.widget.pageindicator.TabPageIndicator;
import cn.com.melneria.shopping.common.widget.view.AdvanceSwipeRefreshLayout;
import cn.com.melneria.shopping.common.widget.view.PinkNestedScrollView;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.Adv;
import cn.com.melneria.shopping.model.TabInfo;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.cabbage.CabbagePriceActivity;
import cn.com.melneria.shopping.module.main.coupon.CouponSearchActivity;
import cn.com.melneria.shopping.module.main.historyprice.HistorySearchActivity;
import cn.com.melneria.shopping.module.main.limitbuy.LimitBuyActivity;
import cn.com.melneria.shopping.module.personal.collection.MyCollectionActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;

import com.imofan.android.basic.Mofang;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements
        View.OnClickListener, OnTabSelectListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page-level state view. Its state blocks pull-to-refresh and scroll interception, and
     * STATE_ERROR is what allows an automatic reload.
     */
    private UEView mUEView;
    private AdvanceSwipeRefreshLayout mSwipeRefreshLayout;
    private PinkNestedScrollView mPinkNsv;
    private ViewPager mContentVp;
    private TabPageIndicator mPagerIndicator;
    private ImageView mAddTabIv;

    private View mTopScrollView;
    private View mSearchBarLl;
    private View mSearchIcon;
    private TextView mSearchInfoTv;
    private View mLogoView;
    private View mSearchBgAlphaChangeView;
    private View mBottomTipTv;
    private TextView mUpdateMsgTv;

    private ImageView mRightOrSmallAdvIv;
    private ImageView mRightAdvCloseIv;
    /**
     * Small right-side ad read in loadData. It can be null, so showUIWindow checks it before
     * calling showRightAd.
     */
    private Adv mRightAdvBean;
    /**
     * Big pop-up ad read in loadData. When it has a smallImage, mRightOrSmallAdvIv shows that
     * image instead of the right ad, and onClick branches on this field.
     */
    private Adv mBigPopAdvBean;
    private HomePopAdDialog mBigPopAdDialog;
    private TabSelectDialog mTabSelectDialog;

    /**
     * Stays null until the first successful category response, so onRefresh and the touch callback
     * check it before looking up a page.
     */
    private FragmentPagerAdapterCompat mPagerAdapterCompat;
    /**
     * Shared by the pager adapter, the tab dialog and the page listener. It is refilled in place
     * on success, and while it is empty no categories have loaded yet, which gates the retries in
     * onNetworkChange and onResume.
     */
    private List<TabInfo> mCategoryList = new ArrayList<>();
    private ImageView mFocusAdIv;
    private View mSearchRootRl;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_home;
    }

    public UEView getUEView() {
        return mUEView;
    }

    @Override
    protected void initView() {
        super.initView();

        mUEView = (UEView) findViewById(R.id.ueview);
        mSwipeRefreshLayout = (AdvanceSwipeRefreshLayout) findViewById(R.id.swl_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color
                .holo_green_light, android.R.color.holo_orange_light);

        mPinkNsv = (PinkNestedScrollView) findViewById(R.id.pnsv_content);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        mPagerIndicator = (TabPageIndicator) findViewById(R.id.vp_indicator);
        mAddTabIv = (ImageView) findViewById(R.id.iv_add_tab);

        mTopScrollView = findViewById(R.id.ll_top_scroll_view);
        mSearchBgAlphaChangeView = findViewById(R.id.view_search_bg_alpha);
        mSearchRootRl = findViewById(R.id.rl_search);
        mSearchBarLl = findViewById(R.id.ll_search_bar);
        mSearchIcon = findViewById(R.id.iv_search_icon);
        mLogoView = findViewById(R.id.iv_logo);
        mSearchInfoTv = (TextView) findViewById(R.id.tv_search_info);
        mBottomTipTv = findViewById(R.id.tv_bottom_tip);
        mUpdateMsgTv = (TextView) findViewById(R.id.tv_update_msg);

        mRightOrSmallAdvIv = (ImageView) findViewById(R.id.iv_home_right_small_adv);
        mRightAdvCloseIv = (ImageView) findViewById(R.id.iv_right_adv_close);
        mBigPopAdDialog = new HomePopAdDialog(mContext);
        mTabSelectDialog = new TabSelectDialog(mContext);
        mFocusAdIv = (ImageView) findViewById(R.id.iv_focus_ad);

        // Sets the header height to the status bar height plus 58dp, the same value as
        // startRootHeight in OnScrollChangeCallbackImpl, so the first scroll event does not make
        // the header jump. For example, a 72px status bar plus 58dp at density 3 (174px) gives
        // 246px.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mSearchRootRl.getLayoutParams();
        lp.height = Env.statusBarHeight + DisplayUtils.convertDIP2PX(mContext,58);
        mSearchRootRl.setLayoutParams(lp);
    }

    @SuppressWarnings("all")
    @Override
    protected void initListener() {
        super.initListener();
        mSearchBarLl.setOnClickListener(this);
        mAddTabIv.setOnClickListener(this);
        mTabSelectDialog.setOnTabSelectListener(this);
        // onClick toggles the add-tab icon to selected before showing the dialog, and any
        // dismissal clears that state again.
        mTabSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAddTabIv.setSelected(false);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //自定义下拉刷新拦截规则
        mSwipeRefreshLayout.setOnPreInterceptTouchEventCallback(new
                                                                        OnPreInterceptTouchEventCallback() {
                                                                            @Override
                                                                            public boolean shouldDisallowInterceptTouchEvent(MotionEvent ev) {
                                                                                return mUEView.getState() != UEView.STATE_HIDE ||
                                                                                        mPinkNsv.getScrollY() > 0 ||
                                                                                        mPinkNsv.canTargetScrollVertically(-1);
                                                                            }
                                                                        });

        mPinkNsv.setOnScrollChangeCallback(new OnScrollChangeCallbackImpl());
        // Each page change records the category id, stops any refresh spinner left from the
        // previous page, and keeps the dialog's highlight in step with the pager.
        mPagerIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position indexes mCategoryList, the same list the adapter was built from, so tab
                // positions and list entries match.
                MFEvent.onEvent(mContext, 10147,
                        String.format("tag=%s;", mCategoryList.get(position).id));
                mSwipeRefreshLayout.setRefreshing(false);
                mTabSelectDialog.updateSelected(position);
            }
        });

        findViewById(R.id.tv_cabbage_price).setOnClickListener(this);
        findViewById(R.id.tv_taobao_discount).setOnClickListener(this);
        findViewById(R.id.tv_history_price).setOnClickListener(this);
        findViewById(R.id.tv_seckill).setOnClickListener(this);
        mRightOrSmallAdvIv.setOnClickListener(this);
        mRightAdvCloseIv.setOnClickListener(this);
        // The state view's reload button repeats the whole first load.
        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The scroll view must not intercept touches unless the page state is STATE_HIDE, so the
        // loading/error view keeps its own touch handling.
        mPinkNsv.setOnPreInterceptTouchEventCallback(new OnPreInterceptTouchEventCallback() {
            @Override
            public boolean shouldDisallowInterceptTouchEvent(MotionEvent ev) {
                int state = mUEView.getState();
                return state != UEView.STATE_HIDE;
            }
        });
        // Hands the touch to the current tab page only while that page's state view reports
        // STATE_NO_DATA; before the adapter exists no page can take it.
        mPinkNsv.setOnTouchViewCallback(new OnTouchViewCallback() {
            @Override
            public boolean onEvent(View view, MotionEvent event) {
                if (mPagerAdapterCompat != null) {
                    Fragment fragment = mPagerAdapterCompat.getFragment(mContentVp.getCurrentItem());
                    if (fragment instanceof HomeSubListFragment) {
                        HomeSubListFragment f = (HomeSubListFragment) fragment;
                        int state = f.getUEView().getState();
                        LogUtils.e("cys", "onEvent->state=" + state);
                        return state == UEView.STATE_NO_DATA;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onNetworkChange(boolean isWifi, boolean isMobile, boolean isConnected) {
        // Retry only when nothing has loaded yet and the page shows STATE_ERROR, so a reconnect never
        // reloads tabs that are already there.
        if (isConnected && mCategoryList.isEmpty() &&
                mUEView.getState() == UEView.STATE_ERROR) {
            // Ad data is requested again here, but not in onResume.
            AdvUtils.loadAdv(mContext);
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mofang pause and resume are paired in onPause and onResume.
        Mofang.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9716);
        Mofang.onResume(mContext, "首页");

        // Same guard as onNetworkChange: reload on resume only if the first load left no
        // categories and STATE_ERROR is showing.
        if (mCategoryList.isEmpty() &&
                mUEView.getState() == UEView.STATE_ERROR) {
            loadData();
        }
    }

    /**
     * Only the category request is asynchronous; the search hint and the ad beans are read from
     * local storage at once. onSuccess does not hide the loading view, so it stays until
     * onUEViewChange receives a state from a child page.
     */
    @Override
    protected void loadData() {
        super.loadData();
        mUEView.showLoading();

        loadCategoryInfo();
        loadSearchText();

        mRightAdvBean = AdvUtils.getHomeSmallAdv(mContext);
        mBigPopAdvBean = AdvUtils.getHomePopAdv(mContext);
        showFocusAd();
    }

    /**
     * Reads a cached JSON string such as {"search":{"text":"X"}} and sets the hint to 大家都在搜"X".
     * Malformed JSON or a missing "search" object ends in the catch, and the hint keeps its layout
     * text.
     */
    private void loadSearchText() {
        String pref = PreferencesUtils.getPreference(mContext, "default_pref", "key_global_search", null);
        try {
            JSONObject json = new JSONObject(pref);
            String text = json.optJSONObject("search").optString("text");
            if (!TextUtils.isEmpty(text)) {
                mSearchInfoTv.setText(String.format("大家都在搜\"%s\"", text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadCategoryInfo() {
        HttpUtils.get(false,
                Urls.HOME_CATEGORY,
                new HttpUtils.JSONCallback() {
                    @Override
                    public void onFailure(int code, Exception e) {
                        //没有缓存数据 请求失败展示异常情况
                        if (mCategoryList.isEmpty()) {
                            // With the network up and no timeout the failure shows no-data, which
                            // is never retried automatically. Offline or a timeout shows
                            // STATE_ERROR, which onNetworkChange and onResume retry.
                            if (NetworkUtils.isNetworkAvailable(mContext) &&
                                    !(e instanceof SocketTimeoutException)) {
                                //无数据
                                mUEView.showNoData();
                            } else {
                                //网络不可用或链接超时
                                mUEView.showError();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response, HttpManager.PCResponse originResponse) {

                        List<TabInfo> children = TabInfo.parseList(response.optJSONArray
                                ("data"));
                        // A null or empty list goes through onFailure with code -1, so it follows
                        // the same display rules as a failed request.
                        if (children == null || children.isEmpty()) {
                            onFailure(-1, new Exception());
                            return;
                        }

                        // Clearing and refilling keeps the same list instance that the adapter and
                        // the dialog were given.
                        mCategoryList.clear();
                        mCategoryList.addAll(children);
                        // Each successful load builds a new adapter and stores it in the field
                        // used by onRefresh and the touch callback.
                        mContentVp.setAdapter(mPagerAdapterCompat = new HomePageAdapter
                                (getChildFragmentManager(), mCategoryList));
                        mPagerIndicator.setViewPager(mContentVp, 0);

                        mTabSelectDialog.setData(mCategoryList);
                    }
                }
        );
    }

    /**
     * States other than the three listed, such as loading, leave this fragment's state view as it
     * is.
     */
    public void onUEViewChange(int state) {
        // STATE_ERROR, STATE_NO_DATA and STATE_HIDE from a child page all hide this fragment's own state view.
        if (state == UEView.STATE_HIDE || state == UEView.STATE_ERROR || state == UEView.STATE_NO_DATA) {
            mUEView.hideAll();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_bar:
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("key_event_id", 10133);
                JumpUtils.toActivity(getActivity(), intent);
                break;

            case R.id.tv_history_price: {
                JumpUtils.startActivity(mContext, HistorySearchActivity.class);
                break;
            }

            case R.id.tv_taobao_discount:
                JumpUtils.startActivity(getActivity(), CouponSearchActivity.class);
                break;
            case R.id.tv_cabbage_price:
                JumpUtils.startActivity(getActivity(), CabbagePriceActivity.class);
                break;
            case R.id.tv_seckill:
                JumpUtils.startActivity(mContext, LimitBuyActivity.class);
                break;

            // The dialog's top edge is the icon's screen y minus the status bar height plus the
            // icon height, so it opens just below the icon. For example, y 300, status bar 72 and
            // height 96 give 324.
            case R.id.iv_add_tab:
                v.setSelected(!v.isSelected());
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int startY = location[1] - Env.statusBarHeight;
                mTabSelectDialog.show(startY + v.getHeight());
                break;
            // If there is no pop-up ad with a small image, this view holds the right ad: the click
            // is logged, the user is sent to the ad, today's time is saved so showRightAd skips it
            // for the rest of the day, and the view is hidden. Otherwise it holds the shrunk
            // pop-up ad, which opens that ad and stays visible.
            case R.id.iv_home_right_small_adv:
                if (mBigPopAdvBean == null || StringUtils.isEmpty(mBigPopAdvBean.smallImage)) {
                    MFEvent.onEvent(mContext, 10463,
                            String.format("url=%s;", mRightAdvBean.url));
                    JumpUtils.jump2AdDetail(mContext, mRightAdvBean.title,
                            mRightAdvBean.url, 2);
                    PreferencesUtils.setPreferences(mContext, "default_pref",
                            "key_home_adv_time", System.currentTimeMillis());
                    hideHomeRightAdv();
                } else {
                    MFEvent.onEvent(mContext, 10959,
                            String.format("url=%s;", mBigPopAdvBean.url));
                    JumpUtils.jump2AdDetail(mContext, mBigPopAdvBean.title, mBigPopAdvBean.url, 1);
                }
                break;
            case R.id.iv_right_adv_close:
                // This writes the same key as a click on the ad, so closing it also hides the
                // right ad until the date changes.
                PreferencesUtils.setPreferences(mContext, "default_pref",
                        "key_home_adv_time", System.currentTimeMillis());
                hideHomeRightAdv();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelect(TabSelectDialog dialog, int position, TabInfo data) {
        // Moving the indicator moves the pager, and the page listener then updates the dialog's
        // selection.
        mPagerIndicator.setCurrentItem(position);
        dialog.dismiss();
    }

    public void onFinishRefresh() {
        // Passes 1000 to the layout's delayed finish of the refresh animation.
        mSwipeRefreshLayout.finisRefresh(1000);
    }

    @Override
    public void autoRefresh(Bundle arguments) {
        // Does nothing while a refresh is already running. Otherwise it scrolls to the top, starts
        // the spinner and calls onRefresh directly.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mPinkNsv.scrollTo(0, 0);
            mSwipeRefreshLayout.startRefresh();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Every adapter page is cast to HomeSubListFragment, so the adapter must create only that
        // type. With no adapter or no page created yet, nothing is refreshed.
        if (mPagerAdapterCompat != null) {
            int currentItem = mContentVp.getCurrentItem();
            HomeSubListFragment fragment = (HomeSubListFragment) mPagerAdapterCompat.getFragment
                    (currentItem);
            if (fragment != null) {
                fragment.startRefresh();
            }
        }
    }

    public void showBottomMsgTip() {
        LogUtils.e("cys", "显示降价提醒");
        // Shows the tip with the arguments 1200 and 5000. Tapping it hides the tip and opens the
        // collection screen.
        UIUtils.showToastUpFromDown(mBottomTipTv, 1200L, 5000L);
        mBottomTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                JumpUtils.startActivity(mContext, MyCollectionActivity.class);
            }
        });
    }

    public void showUpdateInfo(int update) {
        //只有第一个分类页展示更新提示
        if (mContentVp.getCurrentItem() == 0) {
            // For example, update 5 gives "更新了5条优惠信息", and 0 or a negative count gives the
            // fallback text.
            if (update > 0) {
                mUpdateMsgTv.setText("更新了" + update + "条优惠信息");
            } else {
                mUpdateMsgTv.setText("优惠刷不完，容我缓缓");
            }
            UIUtils.showToastDownFromUp(mUpdateMsgTv, 1000, 1000);
        }
    }

    private void showFocusAd() {
        final Adv homeFocusAd = AdvUtils.getHomeFocusAd(mContext);
        // The image view is hidden when there is no ad or its image is empty, so a stale focus ad
        // from an earlier load never stays visible.
        if (homeFocusAd == null || StringUtils.isEmpty(homeFocusAd.image)) {
            mFocusAdIv.setVisibility(View.GONE);
            return;
        }
        mFocusAdIv.setVisibility(View.VISIBLE);
        ImageLoadUtils.load(homeFocusAd.image, mFocusAdIv);
        // The listener captures the ad read in this call, so each loadData call replaces the click
        // target.
        mFocusAdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MFEvent.onEvent(mContext, 11246);
                JumpUtils.jump2AdDetail(mContext, homeFocusAd.title, homeFocusAd.url,
                        3);
            }
        });
    }

    public void showRightAd() {
        //如果记录的日期和今天日期相同 则不显示
        long lastDate = PreferencesUtils.getPreference(mContext, "default_pref",
                "key_home_adv_time", 0l);
        if (!TimeUtils.isSameDate(lastDate, System.currentTimeMillis())) {
            // mRightAdvBean must be non-null here; showUIWindow checks this before calling.
            ImageLoadUtils.load(mRightAdvBean.image, mRightOrSmallAdvIv);
            mRightOrSmallAdvIv.setVisibility(View.VISIBLE);
            mRightAdvCloseIv.setVisibility(View.VISIBLE);
        }
    }

    private void hideHomeRightAdv() {
        mRightAdvCloseIv.setVisibility(View.GONE);
        mRightOrSmallAdvIv.setVisibility(View.GONE);
    }

    /**
     * Reuses the right-ad image view for the pop-up ad's small image without a close button.
     * Because mBigPopAdvBean has a smallImage at this point, a click on the view goes to the
     * pop-up branch of onClick. mBigPopAdvBean must be non-null.
     */
    public void showSmallPopAd() {
        mRightAdvCloseIv.setVisibility(View.GONE);
        mRightOrSmallAdvIv.setVisibility(View.VISIBLE);
        ImageLoadUtils.load(mBigPopAdvBean.smallImage, mRightOrSmallAdvIv);
    }

    public void showUIWindow() {
        //大图弹窗广告显示条件
        if (!(mBigPopAdvBean == null || !URLUtil.isNetworkUrl(mBigPopAdvBean.image)) &&
                URLUtil.isNetworkUrl(mBigPopAdvBean.smallImage) && isAdded()) {
            // When the dialog shrinks into the small ad, the permission prompt runs at once only
            // if the dialog reports no guide to show.
            mBigPopAdDialog.setShowSmallAdCallback(new HomePopAdDialog.OnShowSmallAdCallback() {
                @Override
                public void showSmallAd(boolean showGuide) {
                    showSmallPopAd();
                    if (!showGuide) {
                        GuideUtils.notificationAuthority(getActivity());
                    }
                }
            });

            // After the close animation, a pending clipboard link takes priority over the guide.
            // This path does not check canShowHomeGuide.
            mBigPopAdDialog.setOnAnimFinishCallback(new HomePopAdDialog.OnCloseAnimFinishCallback() {
                @Override
                public void onFinish() {
                    if (ClipboardUtils.hasUrlParserUndo(mContext)) {
                        showUrlParserDialog();
                    } else {
                        showGuide();
                    }
                }
            });

            mBigPopAdDialog.show(mBigPopAdvBean);
        } else {
            // Without the pop-up dialog, the right ad needs a network image URL, and the
            // parser-or-guide step then runs only if GuideUtils allows the home guide.
            if (mRightAdvBean != null && URLUtil.isNetworkUrl(mRightAdvBean.image)) {
                showRightAd();
            }
            if (GuideUtils.canShowHomeGuide(mContext)) {
                if (ClipboardUtils.hasUrlParserUndo(mContext)) {
                    showUrlParserDialog();
                } else {
                    showGuide();
                }
            }
        }
    }

    /**
     * 弹出链接解析对话框，点击后延迟显示引导
     */
    public void showUrlParserDialog() {

        LogUtils.e("cys", "HomeFragment showUrlParserDialog");
        // The guide is posted to run 300 after the user acts in the parser dialog, through the
        // shared UIUtils handler.
        ParseLinkDialogCallback.doParseDialogOpenControl(mContext, new UrlParserDialog.OnClickCallback() {
            @Override
            public void onClick(String parseLink) {
                UIUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 300);
            }
        });
    }

    private void showGuide() {

        // The host activity must be MainActivity, because the guide is added to its full-screen
        // container.
        final MainActivity activity = (MainActivity) getActivity();

        boolean showed = PreferencesUtils.getPreference(activity.getApplicationContext(), "default_pref",
                "key_home_price_down_guide", false);
        // The flag is saved before the guide is shown, so the guide appears at most once. Either
        // path ends in the notification-permission prompt, shown directly or after the guide
        // overlay is tapped away.
        if (!showed) {
            PreferencesUtils.setPreferences(activity.getApplicationContext(), "default_pref",
                    "key_home_price_down_guide", true);
            View itemView = View.inflate(mContext, R.layout.layout_home_guide, null);
            activity.addView2FullContainer(itemView);
            activity.getFullContainer().setVisibility(View.VISIBLE);
            activity.getFullContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    GuideUtils.notificationAuthority(activity);
                }
            });
        } else {
            GuideUtils.notificationAuthority(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 13 and RESULT_OK runs the same parser-or-guide choice as
        // after the pop-up ad closes.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (ClipboardUtils.hasUrlParserUndo(mContext)) {
                showUrlParserDialog();
            } else {
                showGuide();
            }
        }
    }

    /**
     * The start and end sizes are computed once, when initListener creates this callback, and
     * onChange interpolates every header value between its pair using the same fraction.
     */
    private class OnScrollChangeCallbackImpl implements OnScrollChangeCallback {
        /**
         * Eight shades from white to f8f8f8. (int)(7 * percent) picks one: 0.5 gives index 3
         * (fcfcfc) and 1.0 gives index 7 (f8f8f8).
         */
        int[] colorArr = {R.color.white, R.color.color_fefefe,
                R.color.color_fdfdfd, R.color.color_fcfcfc,
                R.color.color_fbfbfb, R.color.color_fafafa,
                R.color.color_f9f9f9, R.color.color_f8f8f8};
        int startRootHeight = Env.statusBarHeight + DisplayUtils.convertDIP2PX(mContext,58);
        int endRootHeight = Env.statusBarHeight + DisplayUtils.convertDIP2PX(mContext,40);
        int startLogoMarginLeft = DisplayUtils.convertDIP2PX(mContext,20);
        /**
         * The end margin is negative, so at full collapse the logo moves 48dp to the left of its
         * container edge.
         */
        int endLogoMarginLeft = -DisplayUtils.convertDIP2PX(mContext,48);
        int startLogoMarginBottom = DisplayUtils.convertDIP2PX(mContext,22);
        int endLogoMarginBottom = DisplayUtils.convertDIP2PX(mContext,13);
        int startSearchBarMarginBottom = DisplayUtils.convertDIP2PX(mContext,16);
        int endSearchBarMarginBottom = DisplayUtils.convertDIP2PX(mContext,1);
        int startSearchBarH = DisplayUtils.convertDIP2PX(mContext,36);
        int endSearchBarH = DisplayUtils.convertDIP2PX(mContext,32);
        int startSearchIconLeft = DisplayUtils.convertDIP2PX(mContext,54);
        int endSearchIconLeft = DisplayUtils.convertDIP2PX(mContext,120);

        @Override
        public void onChange(View view, float x, float y) {
            // Scroll beyond the top view's height is clamped, so percent stops at 1. For example,
            // with height 300 and y 150, percent is 0.5 and alpha is 0.5.
            float distance = y > mTopScrollView.getHeight() ? mTopScrollView.getHeight() : y;
            float percent = distance / mTopScrollView.getHeight();
            float alpha = 1 - percent;
            mSearchBgAlphaChangeView.setAlpha(alpha);

            //根布局高度渐变
            ViewGroup.LayoutParams lp = mSearchRootRl.getLayoutParams();
            // FloatEvaluator returns start + fraction × (end − start). At 0.5, with a 72px status
            // bar at density 3, 246px and 192px give 219px.
            int rootHeight = new FloatEvaluator().evaluate(percent, startRootHeight, endRootHeight)
                    .intValue();
            lp.height = rootHeight;
            mSearchRootRl.setLayoutParams(lp);

            //Logo边距渐变
            RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) mLogoView.getLayoutParams();
            int leftMargin = new FloatEvaluator().evaluate(percent, startLogoMarginLeft, endLogoMarginLeft).intValue();
            int bottomMargin = new FloatEvaluator().evaluate(percent, startLogoMarginBottom, endLogoMarginBottom).intValue();
            logoLp.leftMargin = leftMargin;
            logoLp.bottomMargin = bottomMargin;
            mLogoView.setLayoutParams(logoLp);


            //搜索框高度渐变与边距渐变
            RelativeLayout.LayoutParams searchBarLp = (RelativeLayout.LayoutParams)
                    mSearchBarLl.getLayoutParams();
            int scrollH = new FloatEvaluator().evaluate(percent, startSearchBarH, endSearchBarH)
                    .intValue();
            searchBarLp.height = scrollH;
            int scrollBottomMargin = new FloatEvaluator().evaluate(percent,
                    startSearchBarMarginBottom, endSearchBarMarginBottom).intValue();
            searchBarLp.bottomMargin = scrollBottomMargin;
            mSearchBarLl.setLayoutParams(searchBarLp);

            //搜索框色值渐变 完全渐变后背景色为#f8f8f8
            GradientDrawable searchBarBg = (GradientDrawable) mSearchBarLl.getBackground();
            int index = (int) (7 * percent);
            searchBarBg.setColor(getResources().getColor(colorArr[index]));

            // The status-bar flag flips once the header is more than halfway collapsed.
            if (percent > 0.5) {
                UIUtils.setLightStatusBar(mContext, true);
            } else {
                UIUtils.setLightStatusBar(mContext, false);
            }
        }
    }

    /**
     * Applies the same halfway rule from the current scroll position, so the status bar can be
     * corrected without a scroll event. The null check covers calls made before initView.
     */
    public void changeStatusBarColor() {
        if (mPinkNsv != null) {
            int scrollY = mPinkNsv.getScrollY();
            boolean dark = scrollY > 0.5 * mPinkNsv.getTopViewHeight();
            UIUtils.setLightStatusBar(mContext, dark);
        }
    }

    @Override
    public void resetUI(Bundle arguments) {
        super.resetUI(arguments);
        // A reset closes the tab picker, and its dismiss listener clears the add-tab icon's
        // selected state.
        mTabSelectDialog.dismiss();
    }
}
