/*
 * Hosts the app's four bottom tabs in a FragmentTabHost, tagging each tab's fragment with its
 * index as a string so that fragments can be looked up by tag. The position field holds the
 * selected tab. It is set from the launching intent, from onNewIntent, from tab changes and from
 * setCurrentTab, and it decides status-bar styling, tap-to-refresh on the selected tab, and which
 * fragment receives network changes and activity results. Each resume restyles the status bar and
 * fetches message notices, which toggle red dots on tabs 1 and 3 and set flags in Env. The network
 * receiver registered in initListener is unregistered in onDestroy.
 */
package cn.com.melneria.shopping.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.NetworkConnectChangedReceiver;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.module.headlines.HeadlinesHomeFragment;
import cn.com.melneria.shopping.module.main.home.HomeFragment;
import cn.com.melneria.shopping.module.personal.PersonalFragment;
import cn.com.melneria.shopping.module.recommend.RectHomeFragment;

import com.imofan.android.basic.update.MFUpdateService;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    /**
     * mTabImage, mTabTitle and fragmentArray are parallel arrays: index i gives tab i's icon,
     * title and fragment class, so they must keep the same length and order.
     */
    private int[] mTabImage = {
            R.drawable.selector_home_tab,
            R.drawable.selector_recommend_tab,
            R.drawable.selector_head_line_tab,
            R.drawable.selector_personal_tab};
    private String[] mTabTitle = {"首页", "推荐","头条", "我的"};
    private FragmentTabHost mTabHost;
    /**
     * initView takes the tab count from this array's length. The tab index doubles as the tab spec
     * tag and the fragment tag.
     */
    private Class fragmentArray[] = {
            HomeFragment.class,
            RectHomeFragment.class,
            HeadlinesHomeFragment.class,
            PersonalFragment.class};
    /**
     * Selected tab index, 0 to 3; the touch listener compares it with tab view ids.
     */
    private int position;
    /**
     * Set true in initData and cleared after the first successful notice response, so the
     * recommend-tab dot and Env.hasSubUpdate are set once per activity instance.
     */
    private boolean isFirstLaunch;
    private NetworkConnectChangedReceiver mConnectChangedReceiver;

    public int getPosition() {
        return position;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Falls back to the first tab when the extra is absent; initView later selects this tab
        // through switchFragmentByInit.
        position = getIntent().getIntExtra("key_position", 0);
    }

    @Override
    protected void initData() {
        super.initData();
        isFirstLaunch = true;
        // Writes false to key_show_app_guide every time this activity is created.
        PreferencesUtils.setPreferences(this, "default_pref", "key_show_app_guide", false);
        float density = getResources().getDisplayMetrics().density;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        LogUtils.e("cys","density==" + density + " densityDpi==" + densityDpi);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mConnectChangedReceiver = new NetworkConnectChangedReceiver(new NetworkConnectChangedReceiver.Callback() {
            @Override
            public void isAvailable(boolean isWifi, boolean isMobile, boolean hasNetwork) {
                // Only "network available" events are acted on; a lost connection is ignored, so
                // fragments only ever see onNetworkChange with hasNetwork true.
                if (hasNetwork) {
                    // Runs the asynchronous SDK init each time the network becomes available.
                    initJDmengSdk();
                    BaseFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        fragment.onNetworkChange(isWifi, isMobile, hasNetwork);
                    }
                }
            }
        });
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mConnectChangedReceiver, mConnectChangedReceiver.getIntentFilter());
    }

    private void initJDmengSdk() {
        // The init result is only logged; no other code here waits on it.
        KeplerApiManager.asyncInitSdk(getApplication(),
                "YOUR_KEPLER_APP_KEY",
                "YOUR_KEPLER_APP_SECRET", new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.e("cys", "京东配置成功");
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.e("cys", "京东配置授权失败");

                    }
                });
    }

    public static void startAutoUpdate(Activity activity) {
        // Selects the custom dialog mode before starting the update check; static so any activity
        // can trigger it.
        MFUpdateService.setUpdateDialogMode(MFUpdateService.CUSTOM_UPDATEDIALOG);
        MFUpdateService.autoUpdate(activity, R.string.app_name, R.drawable.app_logo);
    }

    @Override
    protected void initView() {
        super.initView();
        mTabHost = findViewById(android.R.id.tabhost);
        // Tab fragments go into R.id.real_tabcontent through the support fragment manager, which
        // tags each fragment with its tab spec tag.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < fragmentArray.length; i++) {
            // The tag is the index as a string, e.g. "2" for the third tab; onTabChanged parses it
            // back and every findFragmentByTag call here relies on it.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(getTabItemView(i));
            Bundle bundle = new Bundle();
            bundle.putString("key_title", mTabTitle[i]);
            bundle.putInt("key_position", i);
            mTabHost.addTab(tabSpec, fragmentArray[i], bundle);
            View tabView = mTabHost.getTabWidget().getChildAt(i);
            // Setting the view id to the index lets the touch listener compare v.getId() with
            // position.
            tabView.setId(i);
            tabView.setBackgroundColor(getResources().getColor(R.color.color_95White));
            tabView.setOnTouchListener(mTabTouchListener);
        }
        // Registered before the initial selection, so starting on a non-zero tab also passes
        // through onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        switchFragmentByInit(position);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Parses the numeric tag back to an index; e.g. "3" sets position to 3.
        position = Integer.valueOf(tabId);
        LogUtils.e("cys", "onTabChanged:" + position);
        changeStatusBarColor();
    }

    private View getTabItemView(int index) {
        // Inflated without a parent; the layout must contain iv_tab, tv_tab and iv_msg_red_point,
        // the last being used by showRedDot.
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_tab, null);
        ImageView imageView = view.findViewById(R.id.iv_tab);
        TextView textView = view.findViewById(R.id.tv_tab);
        imageView.setImageResource(mTabImage[index]);
        textView.setTextColor(getResources().getColorStateList(R.color.selector_tab_text_color));
        // An empty title hides the text view and leaves the tab icon-only.
        if (TextUtils.isEmpty(mTabTitle[index])) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(mTabTitle[index]);
        }
        return view;
    }

    public void setCurrentTab(int position, Bundle bundle) {
        this.position = position;
        mTabHost.setCurrentTab(position);
        // When the fragment for this tab is not yet found by tag, the bundle is dropped and
        // resetUI is not called.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
        if (fragment != null && bundle != null) {
            fragment.resetUI(bundle);
        }
    }

    View.OnTouchListener mTabTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch. A tap on the already selected tab therefore never
            // reaches the tab widget and instead calls autoRefresh on ACTION_UP. Other tabs return
            // false, so normal selection proceeds, with the icon animation started on ACTION_DOWN.
            boolean isTouch = true;
            int id = v.getId();
            if (position == id) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
                    if (fragment != null) {
                        fragment.autoRefresh(null);
                    }
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View child = v.findViewById(R.id.iv_tab);
                    UIUtils.startSelectorAnim(child);
                }
                isTouch = false;
            }
            return isTouch;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, and only to the current tab's fragment; any other
        // result is dropped.
        if (resultCode == Activity.RESULT_OK) {
            BaseFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The update check is posted 100 ms later rather than run inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoUpdate(MainActivity.this);
            }
        }, 100);
        // Defaults to 1000 when nothing is stored. Example: stored 1000 and Env.versionCode 1005
        // stores 1005 and resets the guide keys; the next launch compares 1005 < 1005, which is
        // false, so the reset happens once per version increase.
        int lastVersion = (int) PreferencesUtils.getPreference(this, "default_pref", "key_last_version", 1000);
        if (lastVersion < Env.versionCode) {
            PreferencesUtils.setPreferences(this, "default_pref", "key_last_version", Env.versionCode);
            GuideUtils.resetKeyValue(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //先改变顶部状态栏颜色
        changeStatusBarColor();
        // Notices are fetched again on every resume, not just at launch.
        getMsgNotice();
    }

    /**
     * 改变状态栏颜色
     */
    private void changeStatusBarColor() {
        // Tabs 0 and 2 let their fragments choose the status bar style once they exist, and
        // otherwise fall back to a non-light bar. Tab 1 always uses a light bar, and tab 3 a
        // non-light one.
        if (position == 0) {
            HomeFragment hfg = (HomeFragment) getSupportFragmentManager().findFragmentByTag("0");
            if (hfg != null) {
                hfg.changeStatusBarColor();
            } else {
                UIUtils.setLightStatusBar(this, false);
            }
        } else if (position == 1) {
            UIUtils.setLightStatusBar(this, true);
        } else if (position == 2) {
            HeadlinesHomeFragment hlfg = (HeadlinesHomeFragment) getSupportFragmentManager().findFragmentByTag("2");
            if (hlfg != null) {
                hlfg.changeStatusBarColor();
            } else {
                UIUtils.setLightStatusBar(this, false);
            }
        } else {
            UIUtils.setLightStatusBar(this, false);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Caches the tab bar height in Env on each focus change, by which time the view has been
        // measured.
        Env.mainTabHeight = mTabHost.getHeight();
    }

    public void showRedDot(int position, boolean show) {
        // position is the tab index, 0 to 3; the tab layout must include the red point view.
        ImageView redDotIv = mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id.iv_msg_red_point);
        redDotIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isRedDotShow(int position) {
        ImageView redDotIv = mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id.iv_msg_red_point);
        // isShown also needs every ancestor to be visible, so this returns false whenever the tab
        // view is hidden, not only when the dot is GONE.
        return redDotIv.isShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mConnectChangedReceiver);
    }


    public void getMsgNotice() {
        // Failures are ignored, so every badge and Env flag keeps its previous state.
        HttpUtils.getDelay(true, Urls.MSG_NOTICE, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int requestCode, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                // Without a data object nothing changes; optInt returns 0 for absent fields, which
                // counts as "no message".
                JSONObject object = jsonObject.optJSONObject("data");
                if (object != null) {
                    int collectTip = object.optInt("collect_tip");
                    int hasUnReadMsg = object.optInt("unread_msg");
                    int collectMsg = object.optInt("collect_msg");
                    int subscribeMsg = object.optInt("subscribe_msg");
                    LogUtils.e("cys", "updateNoticeEvent:hasUnReadMsg=" + hasUnReadMsg + " collectTip=" + collectTip + " collectMsg:" + collectMsg + " subscribeMsg:" + subscribeMsg);
                    if (isFirstLaunch) {
                        // Runs only on the first successful response; later responses leave the
                        // tab 1 dot and Env.hasSubUpdate untouched.
                        boolean hasColl = subscribeMsg > 0 ? true : false;
                        showRedDot(1, hasColl);
                        RectHomeFragment rectHomeFragment = (RectHomeFragment) findFragmentByPosition(1);
                        if (rectHomeFragment != null && rectHomeFragment.isAdded()) {
                            rectHomeFragment.showRedDot(hasColl);
                        }
                        Env.hasSubUpdate = hasColl;
                        isFirstLaunch = false;
                    }
                    HomeFragment homeFragment = (HomeFragment) findFragmentByPosition(0);
                    if (homeFragment != null && homeFragment.isAdded()) {
                        //首页底部 是否有动态tip
                        if (collectTip > 0) {
                            homeFragment.showBottomMsgTip();
                        }
                    }
                    //消息提醒
                    Env.hasUnReadMsg = hasUnReadMsg > 0 ? true : false;
                    Env.hasPriceDownMsg = collectMsg > 0 ? true : false;
                    PersonalFragment personalFragment = (PersonalFragment) findFragmentByPosition(3);
                    if (personalFragment != null && personalFragment.isAdded()) {
                        personalFragment.updateMsgState();
                    }
                    // The personal tab dot shows when either flag is set; e.g. unread_msg 0 and
                    // collect_msg 2 gives true.
                    showRedDot(3, Env.hasUnReadMsg || Env.hasPriceDownMsg);
                }
            }
        });
    }

    public BaseFragment getCurrentFragment() {
        // Returns null until the current tab's fragment has been created, so callers null-check.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
    }

    public BaseFragment findFragmentByPosition(int position) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(position));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A re-delivered launch reselects the tab from key_position, defaulting to 0.
        position = intent.getIntExtra("key_position", 0);
        switchFragmentByInit(position);
    }

    private void switchFragmentByInit(int position) {
        // Before initView has run mTabHost is null, so nothing happens.
        if (mTabHost != null) {
            mTabHost.setCurrentTab(position);
            View child =  mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id.iv_tab);
            UIUtils.startSelectorAnim(child);
            // Switching to any tab other than home resets HomeFragment's UI with a null bundle.
            if(position > 0){
                HomeFragment homeFragment = (HomeFragment) findFragmentByPosition(0);
                if(homeFragment !=null) {
                    homeFragment.resetUI(null);
                }
            }
            if (position == 1) {
                // After 200 ms, tells the recommend fragment to switch to its inner tab 1; this is
                // skipped if the fragment is still not found then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RectHomeFragment fragment = (RectHomeFragment) findFragmentByPosition(1);
                        if (fragment != null) {
                            fragment.changeTab(1);
                        }
                    }
                }, 200);
            }
        }
    }
}
