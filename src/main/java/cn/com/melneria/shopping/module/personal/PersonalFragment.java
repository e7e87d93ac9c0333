/*
 * Personal-center screen that shows the user's name and avatar, message and price-drop markers,
 * cache size and a push switch. Each row tap either opens its page or, when logged out, starts
 * LoginActivity with a request code that onActivityResult maps back to the same page. onResume
 * rebuilds the screen state every time the fragment returns: the one-time guide, the avatar
 * refetch, the red dots and the cache size. The cache size is computed on a single worker thread.
 * The host must be MainActivity, because the guide and the tab red dot cast getActivity() to it.
 */
package cn.com.melneria.shopping.module.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.CacheUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.NotificationUtils;
import cn.com.melneria.shopping.common.widget.dialog.LogoutDialog;
import cn.com.melneria.shopping.common.widget.dialog.MaterialDialog;
import cn.com.melneria.shopping.common.widget.view.CircleImageView;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.account.ModifyPasswordActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.collection.MyCollectionActivity;
import cn.com.melneria.shopping.module.personal.pricepush.PriceDownMgrListActivity;
import cn.com.melneria.shopping.module.recommend.subscribe.MgrSubscribeActivity;

import com.imofan.android.basic.Mofang;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    private NestedScrollView mRootSv;
    private TextView mNickNameTv;
    private CircleImageView mUserHeadIv;
    /**
     * Top overlay whose alpha follows the scroll position, from 0 at the top to 1 once the view
     * has scrolled 46 dip.
     */
    private View mChangeTopIv;
    /**
     * Visible only while Env.hasPriceDownMsg is set; updateMsgState switches it.
     */
    private View mPriceDownRedDotIv;
    private ImageView mUnRedMsgIv;
    /**
     * Filled in onResume from CacheUtils.getAllCacheSize and set to 0.0M right after a clear.
     */
    private TextView mCacheSizeTv;
    private Switch mPushSwt;
    private TextView mVersionTv;
    private TextView mLogoutTv;
    private TextView mChangePwdTv;
    private TextView mPriceDownTv;
    /**
     * One worker thread for the cache-size calculation, shut down in onDestroy.
     */
    private ExecutorService mThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected boolean isSavePagerStatus() {
        return false;
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initView() {
        super.initView();

        mRootSv = (NestedScrollView) findViewById(R.id.sv_root);
        mNickNameTv = (TextView) findViewById(R.id.tv_nickname);
        mUserHeadIv = (CircleImageView) findViewById(R.id.iv_user_head);
        mUnRedMsgIv = (ImageView) findViewById(R.id.iv_unred_msg);
        mChangeTopIv = findViewById(R.id.iv_top_change_bg);
        mPriceDownRedDotIv = findViewById(R.id.iv_price_down_red_dot);
        mPriceDownTv = (TextView) findViewById(R.id.tv_price_down);
        mCacheSizeTv = (TextView) findViewById(R.id.tv_cache_size);
        mPushSwt = (Switch) findViewById(R.id.swt_push);
        mLogoutTv = (TextView) findViewById(R.id.tv_logout);
        mChangePwdTv = (TextView) findViewById(R.id.tv_pwd_change);
        mVersionTv = (TextView) findViewById(R.id.tv_version);
        // Set once when the view is created; onResume does not refresh it.
        mVersionTv.setText("版本号: v" + Env.versionName);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mUserHeadIv.setOnClickListener(this);
        mUnRedMsgIv.setOnClickListener(this);
        mRootSv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Scroll distance in pixels over which the top overlay fades in, computed once when
            // the listener is built.
            int maxScroll = DisplayUtils.convertDIP2PX(getActivity(), 46.0F);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                    int oldScrollY) {
                // Clamping keeps the factor between 0 and 1. If maxScroll is 100 px, scrollY 50
                // gives alpha 0.5, and scrollY 250 is cut to 100, giving 1.0.
                scrollY = scrollY > maxScroll ? maxScroll : scrollY;
                float factor = (float) scrollY / maxScroll;
                mChangeTopIv.setAlpha(factor);
            }
        });
        mPushSwt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes made while the switch is pressed reach the dialog. The setChecked
                // calls from onResume and from the dialog's negative button happen without a
                // press, so they do not reopen the dialog.
                if (buttonView.isPressed()) {
                    showPushSettingDialog(isChecked);
                }
            }
        });
        mLogoutTv.setOnClickListener(this);
        mPriceDownTv.setOnClickListener(this);

        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_pwd_change).setOnClickListener(this);
        findViewById(R.id.tv_advice_back).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_nickname).setOnClickListener(this);
        findViewById(R.id.tv_collect).setOnClickListener(this);
        findViewById(R.id.tv_subscribe).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row that needs an account follows the same pattern: it opens the page when logged
        // in, and otherwise starts LoginActivity with that row's request code (99, or 3 to 8), so
        // onActivityResult can open the page after login.
        switch (v.getId()) {
            case R.id.tv_nickname:
            case R.id.iv_user_head:
                if (AccountUtils.isLogin()) {
                    MFEvent.onEvent(mContext,
                            10208);
                    JumpUtils.startActivity(mContext, PersonalArchivesActivity.class);
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 99);
                }
                break;
            case R.id.tv_price_down:
                if (AccountUtils.isLogin()) {
                    JumpUtils.startActivity(mContext, PriceDownMgrListActivity.class);
                    // Clears the price-drop flag as soon as the page opens; the red dots pick this
                    // up on the next updateMsgState call, which onResume makes.
                    Env.hasPriceDownMsg = false;
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 3);
                }
                break;
            case R.id.tv_collect:
                if (AccountUtils.isLogin()) {
                    JumpUtils.startActivity(mContext, MyCollectionActivity.class);
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 4);
                }
                break;
            case R.id.tv_subscribe:
                if (AccountUtils.isLogin()) {
                    JumpUtils.startActivity(mContext, MgrSubscribeActivity.class);
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 5);
                }
                break;
            case R.id.tv_clear_cache:
                // The label is reset before clearing starts, without measuring anything; the real
                // size is recomputed on the next onResume.
                mCacheSizeTv.setText("0.0M");
                CacheUtils.clearCache(mContext);
                break;
            case R.id.tv_pwd_change:
                if (AccountUtils.isLogin()) {
                    MFEvent.onEvent(mContext,
                            10210);
                    JumpUtils.startActivity(mContext, ModifyPasswordActivity.class);
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 6);
                }
                break;
            case R.id.tv_advice_back:
                if (AccountUtils.isLogin()) {
                    MFEvent.onEvent(mContext,
                            10211);
                    JumpUtils.startActivity(mContext, FeedbackActivity.class);
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 7);
                }
                break;
            // This is the only navigation row that opens without a login check.
            case R.id.tv_about_us:
                MFEvent.onEvent(mContext, 10212);
                JumpUtils.startActivity(mContext, AboutUsActivity.class);
                break;
            case R.id.tv_logout:
                // The confirm handler puts the views into the logged-out state at once. This
                // matches what onResume and loadUserInfo show when there is no account.
                new LogoutDialog(mContext).setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountUtils.logout(true);
                        ToastUtils.showShort(mContext, "注销成功");
                        mNickNameTv.setText("点击登录");
                        mLogoutTv.setVisibility(View.GONE);
                        mChangePwdTv.setVisibility(View.GONE);
                        mUserHeadIv.setImageResource(R.drawable.ic_unlogin_header);
                    }
                }).show();
                break;
            case R.id.iv_unred_msg:
                if (AccountUtils.isLogin()) {
                    MFEvent.onEvent(mContext,
                            10209);
                    JumpUtils.startActivity(mContext, MessageActivity.class);
                    Env.hasUnReadMsg = false;
                } else {
                    JumpUtils.startActivityForResult(mContext, LoginActivity.class, 8);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showGuide();

        MFEvent.onPage(mContext, 9752);
        Mofang.onResume(mContext, "个人中心");

        // Passing true refetches the avatar from the network on every resume, so it is reloaded
        // each time the screen comes back.
        loadUserInfo(true);
        updateMsgState();
        // The logout and password rows are shown only for a logged-in account.
        if (AccountUtils.isLogin()) {
            mLogoutTv.setVisibility(View.VISIBLE);
            mChangePwdTv.setVisibility(View.VISIBLE);
        } else {
            mLogoutTv.setVisibility(View.GONE);
            mChangePwdTv.setVisibility(View.GONE);
        }

        // The switch mirrors the system notification permission rather than a stored setting, so a
        // change made in system settings shows up when the user returns.
        boolean hasNotify = NotificationUtils.isHaveNotificationAuthority(mContext);
        mPushSwt.setChecked(hasNotify);

        // The size is computed on the worker thread, but get() waits for it, so the label is set
        // before onResume returns. Any exception from the task or the wait is only printed, and
        // the previous text stays.
        Future<String> cache = mThreadExecutor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CacheUtils.getAllCacheSize(mContext);
            }
        });
        try {
            mCacheSizeTv.setText(cache.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGuide() {
        // The flag is written before the guide is added, so the guide appears only once even if
        // the user leaves without dismissing it.
        boolean hasShowed = PreferencesUtils
                .getPreference(mContext.getApplicationContext(),
                        "default_pref", "key_personal_price_push_guide",
                        false);
        if (!hasShowed) {
            PreferencesUtils
                    .setPreferences(mContext.getApplicationContext(), "default_pref", "key_personal_price_push_guide", true);
            View guideView = View.inflate(mContext, R.layout.layout_personal_guide, null);
            MainActivity activity = ((MainActivity) getActivity());
            activity.addView2FullContainer(guideView);
            activity.getFullContainer().setVisibility(View.VISIBLE);
            // A tap anywhere on the full container hides the container itself; the guide view
            // stays added inside it.
            activity.getFullContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Mofang.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the worker thread once the fragment is destroyed; onResume does not run again for
        // this instance, so nothing more is submitted.
        mThreadExecutor.shutdown();
    }

    private void showPushSettingDialog(final boolean isChecked) {
        // Turning the switch on goes straight to the system notification settings; this code
        // changes the permission only by sending the user there.
        if (isChecked) {
            NotificationUtils.goToSetNotification(mContext);
        } else {
            // Turning it off asks first. The dialog ignores outside touches and the back key, so
            // one of its two buttons always decides.
            new MaterialDialog(mContext)
                    .setMessage("设置系统通知权限\n关闭推送会错过降价提醒噢").setOnPositiveClick("放弃推送",
                    R.color.color_999999, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The switch stays off after this; the next onResume sets it from the
                            // actual permission.
                            NotificationUtils.goToSetNotification(mContext);
                        }
                    }).setOnNegativeClick("再想想", R.color.color_FF3B3B,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On this path isChecked is false, so this turns the switch back on.
                            // Since nothing is pressed, the dialog does not open again.
                            mPushSwt.setChecked(!isChecked);
                        }
                    }).setCancelOnTouchOutside(false).setBackCanDismiss(false).show();
        }
    }

    private void loadUserInfo(boolean refreshHead) {
        Account account = AccountUtils.getLoginAccount();
        String text = "点击登录";
        if (account != null) {
            text = account.getUserName();
            if (!TextUtils.isEmpty(account.getAvatarUrl())) {
                // Appending "?" and the current time in milliseconds makes every request URL
                // different, which, with the no-cache fetch, keeps an old avatar image from being
                // reused.
                String url = account.getAvatarUrl() + "?" + System.currentTimeMillis();
                if (refreshHead) {
                    HttpUtils.getBitmapNoCache(url, new HttpUtils.BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            mUserHeadIv.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // An offline failure keeps whatever avatar is already shown; only a
                            // failure while the network is available resets it to the default
                            // header.
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                mUserHeadIv.setImageResource(R.drawable.ic_unlogin_header);
                            }
                        }
                    });
                }
            }
            // Called with a null argument for every logged-in account, whether or not it has an
            // avatar.
            AccountUtils.getUserInfo(null);
        } else {
            mUserHeadIv.setImageResource(R.drawable.ic_unlogin_header);
        }
        mNickNameTv.setText(text);
    }

    public void updateMsgState() {
        MainActivity activity = ((MainActivity) getActivity());
        // Tab 3 of MainActivity shows a red dot while either flag is set. For example,
        // hasUnReadMsg false and hasPriceDownMsg true still shows the dot, and here only the
        // price-drop dot is visible.
        activity.showRedDot(3, Env.hasUnReadMsg || Env.hasPriceDownMsg);
        mUnRedMsgIv.setImageResource(
                Env.hasUnReadMsg ? R.drawable.ic_msg_center_unread : R.drawable.ic_msg_center);
        mPriceDownRedDotIv.setVisibility(Env.hasPriceDownMsg ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after login returns (MainActivity forwards only RESULT_OK). Codes 3 to 8 and 99 (the
        // profile) match onClick.
        switch (requestCode) {
            // Unlike the onClick branch for the same page, this does not send the 10208 event.
            case 99:
                JumpUtils.startActivity(mContext, PersonalArchivesActivity.class);
                break;
            case 3:
                JumpUtils.startActivity(mContext, PriceDownMgrListActivity.class);
                // Clears the same flag as the matching onClick branch, so the red dots drop on the
                // next updateMsgState.
                Env.hasPriceDownMsg = false;
                break;
            case 4:
                JumpUtils.startActivity(mContext, MyCollectionActivity.class);
                break;
            case 5:
                JumpUtils.startActivity(mContext, MgrSubscribeActivity.class);
                break;
            case 6:
                JumpUtils.startActivity(mContext, ModifyPasswordActivity.class);
                break;
            case 7:
                JumpUtils.startActivity(mContext, FeedbackActivity.class);
                break;
            case 8:
                JumpUtils.startActivity(mContext, MessageActivity.class);
                // Clears the unread flag just as the iv_unred_msg branch in onClick does.
                Env.hasUnReadMsg = false;
                break;
        }
    }
}
