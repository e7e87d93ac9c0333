/*
 * Runs a login screen with two panes in a ViewSwitcher, one for phone plus SMS code and one for
 * phone plus password, and adds buttons for third-party single sign-on. Each path checks its
 * input, shows mWaitDialog and hands a LoginResult callback to AccountUtils. The two callbacks
 * differ only in how they handle failure: the password one can reveal an image captcha. An SMS
 * code is requested only after a slider captcha dialog reports success through onResponse, which
 * then starts a 60-second countdown. Every success ends in onLoginSuccess, which either detours
 * through PhoneBindActivity or returns RESULT_OK, posts a MessageEvent and may launch a forwarded
 * intent.
 */
package cn.com.melneria.shopping.module.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.common.utils.CaptchaUtils;
import cn.com.melneria.shopping.common.utils.CountDownTimer;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.PhoneUtils;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.common.widget.dialog.SliderCaptchaDialog;
import cn.com.melneria.shopping.common.widget.dialog.WaitDialog;
import cn.com.melneria.shopping.common.widget.slidercaptcha.SliderCaptchaView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.module.personal.UserAgreementActivity;
import cn.com.melneria.shopping.wxapi.WXEntryActivity;
import cn.com.melneria.shopping.wxapi.WXSSOLRespListener;

import com.imofan.android.basic.Mofang;
import com.imofan.android.develop.sns.MFSnsAuthListener;
import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.imofan.android.develop.sns.MFSnsUser;
import com.imofan.android.develop.sns.MFSnsUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements SliderCaptchaView.CheckResult, TextWatcher {

    /**
     * Shared by SMS-code login and all three SSO paths. On failure it only closes the wait dialog
     * and shows the server message, and it ignores the error code.
     */
    private LoginResult mLoginResult = new LoginResult() {
        @Override
        public void onSuccess(Account account) {
            // Passes this activity's own launch intent, so extras the caller supplied, such as
            // "key_intent", are read from it and it becomes the result data.
            onLoginSuccess(getIntent());
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            mWaitDialog.dismiss();
            ToastUtils.showShort(mContext, errorMessage);
        }
    };

    /**
     * Used only by password login. Unlike mLoginResult, it passes the error code on so that the
     * image captcha can be shown.
     */
    private LoginResult mPCLoginResult = new LoginResult() {
        @Override
        public void onSuccess(Account account) {
            onLoginSuccess(getIntent());
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            mWaitDialog.dismiss();
            handleError(errorCode, errorMessage);
        }
    };

    /**
     * Always shows the message as a toast. For codes 4, 6 or 7 it also reveals the image-captcha
     * row and loads a new image. Nothing in this class hides that row again, so later pcLogin
     * calls keep sending the captcha text.
     */
    private void handleError(int errorCode, String errorMessage) {
        LogUtils.e("cys", "pcLogin errorCode=" + errorCode + " errorMessage:" + errorMessage);
        ToastUtils.showShort(mContext, errorMessage);
        // 这些错误码需要输入图形验证码
        if (errorCode == 4
                || errorCode == 6
                || errorCode == 7) {
            showPicCaptcha();
        }
    }

    private void showPicCaptcha() {
        mPicCaptchaGroup.setVisibility(View.VISIBLE);
        refreshCaptcha();
    }

    /**
     * Runs asynchronously. On success it swaps in the new image and stores the matching
     * captchaValue, which pcLogin sends together with what the user typed. On failure both the old
     * image and the old value stay in place.
     */
    private void refreshCaptcha() {
        CaptchaUtils.getImgCaptcha(new CaptchaUtils.CaptchaCallback() {
            @Override
            public void onSuccess(Bitmap bitmapCaptcha, String captchaValue) {
                mCaptchaIv.setImageBitmap(bitmapCaptcha);
                // The qualified name is needed because the callback parameter shadows the field of
                // the same name.
                LoginActivity.this.captchaValue = captchaValue;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private ViewSwitcher viewSwitcher;
    private EditText mPhoneEdt;
    private EditText mPhoneCaptchaEdt;
    private EditText mPasswordEdt;
    private EditText mPicCaptchaEdt;
    private ImageView mCaptchaIv;
    private Button mQuickLoginBtn;
    private Button mPCLoginBtn;
    private TextView mSMSTv;
    private TextView mUserAgreementTv;
    private Group mPicCaptchaGroup;//图形验证码

    /**
     * Sixty-second resend countdown that ticks once per second. It is started only after the
     * server accepts a code request and is cancelled in onDestroy.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            mSMSTv.setTextColor(Color.parseColor("#ffaaaaaa"));
            // Integer division drops the fraction, so for example 42,300 ms remaining shows
            // "剩余42s".
            mSMSTv.setText("剩余" + millisUntilFinished / (1000L) + "s");
        }

        @Override
        public void onStart() {
            // Keeps the send link disabled during the countdown, so no new slider captcha can be
            // opened until onFinish re-enables it and restores the label.
            mSMSTv.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mSMSTv.setEnabled(true);
            mSMSTv.setTextColor(Color.parseColor("#ff000000"));
            mSMSTv.setText("获取验证码");
        }
    };

    /**
     * Holds the most recent SSO session. onActivityResult forwards results to it, and WeChat
     * responses reach it through WXEntryActivity.
     */
    private MFSnsSSOLogin mfSnsSSOLogin;
    private SliderCaptchaDialog mSliderCaptchaDialog;
    private SelHelper selHelper = null;
    private String phone;
    private String captcha;
    private String password;
    private WaitDialog mWaitDialog;
    /**
     * Read from the launch intent in initData and echoed back in the result intent under the same
     * key.
     */
    private String funcCallbackName;
    /**
     * Stays null until an image captcha has loaded successfully.
     */
    private String captchaValue;//图形验证码的值
    /**
     * True while the password pane is showing. It steers back navigation and the page statistics
     * reported in onResume.
     */
    private boolean isPCLogin;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the password pane, back switches to the SMS pane instead of closing the screen.
        if (isPCLogin) {
            toQuickLogin();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        funcCallbackName = getIntent().getStringExtra("key_web_callback");
    }

    @Override
    protected void initView() {
        super.initView();
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        mPhoneEdt = (EditText) findViewById(R.id.edt_phone);
        mPhoneCaptchaEdt = (EditText) findViewById(R.id.edt_captcha);
        mSMSTv = (TextView) findViewById(R.id.tv_get_captcha);
        mQuickLoginBtn = (Button) findViewById(R.id.btn_register_and_login);
        mUserAgreementTv = (TextView) findViewById(R.id.tv_user_protocol);
        // The agreement phrase inside the string resource is coloured and underlined by
        // getUserAgreement.
        mUserAgreementTv.setText(getUserAgreement(getString(R.string.user_protocol)));
        //pc登录
        mPCLoginBtn = (Button) findViewById(R.id.btn_pc_login);
        mPasswordEdt = (EditText) findViewById(R.id.edt_password);
        mPicCaptchaEdt = (EditText) findViewById(R.id.edt_pic_captcha);
        mCaptchaIv = (ImageView) findViewById(R.id.iv_get_pic_captcha);
        mPicCaptchaGroup = (Group) findViewById(R.id.group_pic_captcha);

        // Created once and reused by every login path; show(String) only changes its message.
        // Touching outside the dialog does not dismiss it.
        mWaitDialog = new WaitDialog(this);
        mWaitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Colours and underlines every occurrence of the literal "用户协议". If there is no match, the
     * text is returned without styling. For example, "登录即同意用户协议" gets both spans from index 5 to
     * 9, where the end index is exclusive.
     */
    private SpannableString getUserAgreement(String text) {
        Pattern p = Pattern.compile("用户协议");
        Matcher m = p.matcher(text);
        SpannableString spanString = new SpannableString(text);
        while (m.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#121C35"));
            spanString.setSpan(colorSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan lineSpan = new UnderlineSpan();
            spanString.setSpan(lineSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // One watcher serves three fields. mPicCaptchaEdt is not watched, so the image captcha
        // never affects whether the buttons are enabled.
        mPhoneEdt.addTextChangedListener(this);
        mPhoneCaptchaEdt.addTextChangedListener(this);
        mPasswordEdt.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty fields gate the buttons; the format checks come later in checkValue and
        // checkValue2. The same phone field feeds both panes.
        mQuickLoginBtn.setEnabled(mPhoneEdt.length() > 0 && mPhoneCaptchaEdt.length() > 0);
        mPCLoginBtn.setEnabled(mPhoneEdt.length() > 0 && mPasswordEdt.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 发送获取验证码的请求
     *
     * @param view
     */
    public void getPhoneCapture(View view) {
        // Checks run in order: empty, network, then format. Only a well-formed number opens the
        // slider captcha. onResponse reads the number from the field again instead of receiving it
        // from here.
        String phone = mPhoneEdt.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(mContext, "手机号码不能为空");
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort(mContext, "网络不好，请重试");
        } else if (PhoneUtils.isMobileNum(phone)) {
            MFEvent.onEvent(this, 11282,
                    String.format("phone=%s;", phone));
            // A new dialog is created on each tap, and this activity is its CheckResult listener.
            mSliderCaptchaDialog = new SliderCaptchaDialog(mContext, this);
            mSliderCaptchaDialog.show();
        } else {
            ToastUtils.showShort(mContext, "请输入正确的手机号码");
        }
    }

    /**
     * 刷新图形验证码
     *
     * @param view
     */
    public void getPicCaptcha(View view) {
        refreshCaptcha();
    }

    /**
     * 手机验证码登录
     *
     * @param view
     */
    public void freeLogin(View view) {
        // These fields must be set before checkValue runs, because it reads them instead of taking
        // parameters.
        captcha = mPhoneCaptchaEdt.getText().toString().trim();
        phone = mPhoneEdt.getText().toString().trim();
        if (checkValue()) {
            mWaitDialog.show("请稍后...");
            AccountUtils.freeLogin(phone, captcha, mLoginResult);
        }
    }

    /**
     * Returns true only when the phone and SMS code are non-empty and the phone passes
     * PhoneUtils.isMobileNum. The first check that fails shows its own toast, so an empty code is
     * reported before a malformed number.
     */
    private boolean checkValue() {
        boolean flag = false;
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(mContext, "手机号码不能为空");
        } else if (StringUtils.isEmpty(captcha)) {
            ToastUtils.showShort(mContext, "验证码不能为空");
        } else if (!PhoneUtils.isMobileNum(phone)) {
            ToastUtils.showShort(mContext, "请输入正确的手机号码");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Same checks as checkValue, with the password in place of the SMS code. It uses the app's own
     * StringUtils rather than the framework one.
     */
    private boolean checkValue2() {
        boolean flag = false;
        if (cn.com.melneria.shopping.common.utils.StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(mContext, "手机号码不能为空");
        } else if (cn.com.melneria.shopping.common.utils.StringUtils.isEmpty(password)) {
            ToastUtils.showShort(mContext, "密码不能为空");
        } else if (!PhoneUtils.isMobileNum(phone)) {
            ToastUtils.showShort(mContext, "请输入正确的手机号码");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 微信登录
     *
     * @param view
     */
    public void weChatLogin(View view) {
        // Returns before the wait dialog appears, so nothing needs closing when the app is
        // missing.
        if (!WXAPIFactory.createWXAPI(mContext, MFSnsConfig.CONSUMER_WEIXIN_APPID).isWXAppInstalled()) {
            ToastUtils.showShort(mContext, "您尚未安装微信或微信版本太低");
            return;
        }
        mWaitDialog.show("请稍后...");
        MFSnsAuthListener listener = new MFSnsAuthListener() {
            @Override
            public void onSucceeded(Context context, MFSnsUser openUser) {
                // A null user is sent through mLoginResult's failure path with code 3, which
                // closes the wait dialog and shows the message.
                if (openUser != null) {
                    mWaitDialog.show("授权成功，正在登录...");
                    //检查是否绑定授权账号
                    AccountUtils.checkBind(openUser, 4, mLoginResult);
                    //保存access token
                    PreferencesUtils.setPreferences(LoginActivity.this, "account_sp",
                            "weixin_access_token", openUser.getAccessToken());
                } else mLoginResult.onFailure(3, "获取第三方信息失败");
            }

            @Override
            public void onFail(Context context, String errMessage) {
                mWaitDialog.dismiss();
                // The "cancel_login" message separates a user cancellation from other failures,
                // and each gets a different toast.
                if ("cancel_login".equals(errMessage)) {
                    ToastUtils.showShort(LoginActivity.this, "登录取消");
                } else {
                    ToastUtils.showShort(LoginActivity.this, "登录失败");
                }
            }
        };
        mfSnsSSOLogin = new MFSnsSSOLogin();
        mfSnsSSOLogin.SSOLogin(this, 5, listener);
        // WeChat responses arrive in WXEntryActivity rather than in onActivityResult. This
        // listener, registered on that class, relays both success and cancel into the SSO session,
        // which then calls the listener above.
        WXEntryActivity.setWeixinSSOLRespListener(new WXSSOLRespListener() {
            @Override
            public void onSuccess(BaseResp resp) {
                mfSnsSSOLogin.weChatCallBack(resp);
            }

            @Override
            public void onCancel(BaseResp resp) {
                mfSnsSSOLogin.weChatCallBack(resp);
            }
        });
    }

    /**
     * 微博登录
     *
     * @param view
     */
    public void sinaLogin(View view) {
        // A locally stored authorization is reused without opening the authorization flow. Both
        // branches save the access token under "weibo_access_token".
        if (MFSnsUtil.isAuthorized(this, 1)) {//本地
            mWaitDialog.show("正在登录...");
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 1);
            //获得本地授权的用户,检查是否绑定授权账号
            AccountUtils.checkBind(user, 2, mLoginResult);
            PreferencesUtils.setPreferences(LoginActivity.this, "account_sp",
                    "weibo_access_token", user.getAccessToken());
        } else {//授权
            mWaitDialog.show("请稍后...");
            MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    mWaitDialog.show("授权成功，正在登录...");
                    //检查是否绑定授权账号
                    AccountUtils.checkBind(openUser, 2, mLoginResult);
                    //保存access token
                    PreferencesUtils.setPreferences(LoginActivity.this, "account_sp",
                            "weibo_access_token", openUser.getAccessToken());
                }

                @Override
                public void onFail(Context context, String errMessage) {
                    mWaitDialog.dismiss();
                    ToastUtils.showShort(LoginActivity.this, "授权失败,请重新尝试");
                }
            };
            mfSnsSSOLogin = new MFSnsSSOLogin();
            mfSnsSSOLogin.SSOLogin(this, 1, listener);
        }
    }

    /**
     * QQ登录
     *
     * @param view
     */
    public void qqLogin(View view) {
        if (!AppUtils.isInstalled(mContext, "com.tencent.mobileqq")) {
            ToastUtils.showShort(mContext, "您尚未安装QQ或QQ版本太低");
            return;
        }
        // A stored authorization is reused here as well. Unlike sinaLogin, no access token is
        // saved in either branch.
        if (MFSnsUtil.isAuthorized(this, 3)) {//本地登录
            mWaitDialog.show("正在登录...");
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 3);
            //获得本地授权的用户,检查是否绑定授权账号
            if (user != null)
                AccountUtils.checkBind(user, 3, mLoginResult);
        } else {//授权
            mWaitDialog.show("请稍后...");
            MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    mWaitDialog.show("授权成功，正在登录...");
                    //检查是否绑定授权账号
                    AccountUtils.checkBind(openUser, 3, mLoginResult);
                }

                @Override
                public void onFail(Context context, String errMessage) {
                    mWaitDialog.dismiss();
                    ToastUtils.showShort(LoginActivity.this, "授权失败,请重新尝试");
                }
            };
            mfSnsSSOLogin = new MFSnsSSOLogin();
            mfSnsSSOLogin.SSOLogin(this, 3, listener);
        }
    }

    /**
     * 密码登录
     *
     * @param view
     */
    public void pcLogin(View view) {
        phone = mPhoneEdt.getText().toString().trim();
        password = mPasswordEdt.getText().toString().trim();

        if (checkValue2()) {
            mWaitDialog.show("正在登录...");
            // Sends the typed image-captcha text and captchaValue even while the captcha row is
            // hidden; in that case captchaValue may still be null.
            AccountUtils.login(mPicCaptchaEdt.getText().toString(), captchaValue,
                    phone, password, mPCLoginResult);
        }
    }

    /**
     * 密码找回
     *
     * @param view
     */
    public void findPassword(View view) {
        JumpUtils.startActivity(mContext, FindPasswordActivity.class);
    }

    /**
     * 去pc登录
     *
     * @param view
     */
    public void toPCLogin(View view) {
        // showNext alternates between the two children of the switcher, so toPCLogin and
        // toQuickLogin must alternate too. isPCLogin records which pane is now visible.
        isPCLogin = true;
        viewSwitcher.setInAnimation(mContext, R.anim.right_in);
        viewSwitcher.setOutAnimation(mContext, R.anim.left_out);
        viewSwitcher.showNext();
        MFEvent.onPage(mContext, 9756);
        Mofang.onResume(mContext, "账号密码登录");
    }

    /**
     * Mirror of toPCLogin with the opposite animations. It is reached only through onBackPressed
     * while the password pane is showing.
     */
    private void toQuickLogin() {
        isPCLogin = false;
        viewSwitcher.setInAnimation(mContext, R.anim.left_in);
        viewSwitcher.setOutAnimation(mContext, R.anim.right_out);
        viewSwitcher.showNext();
        MFEvent.onPage(mContext, 9754);
        Mofang.onResume(mContext, "快捷登录");
    }

    /**
     * 注册协议
     *
     * @param view
     */
    public void toUserAgreement(View view) {
        JumpUtils.startActivity(mContext, UserAgreementActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a wait dialog left open while another app or screen was in front.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        // Reports the page for whichever pane is currently visible.
        MFEvent.onPage(mContext, isPCLogin ? 9756 : 9754);
        Mofang.onResume(mContext, isPCLogin ? "账号密码登录" : "快捷登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop updating views after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 belongs to PhoneBindActivity, so it is kept away from the SSO session;
        // all other codes are passed to it.
        if (mfSnsSSOLogin != null
                && requestCode != 101) {
            mfSnsSSOLogin.onActivityResult(requestCode, resultCode, data);
        }
        // With RESULT_OK, both 100 and 101 complete the login, and the returned intent becomes the
        // result data.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:
                    onLoginSuccess(data);
                    break;
            }
        }
    }

    private void onLoginSuccess(Intent intent) {
        // Reads the account that AccountUtils stored rather than the callback's argument. If there
        // is none, it returns and the wait dialog stays open.
        Account account = AccountUtils.getLoginAccount();
        if ((account == null)) return;
        // Records a statistics event for each account type from 0 to 4; any other type records
        // nothing.
        switch (account.getType()) {
            case 0:
                MFEvent.onEvent(mContext, 10206);
                break;
            case 1:
                MFEvent.onEvent(mContext, 10202);
                break;
            case 2:
                MFEvent.onEvent(mContext, 10205);
                break;
            case 3:
                MFEvent.onEvent(mContext, 10204);
                break;
            case 4:
                MFEvent.onEvent(mContext, 10203);
                break;
        }

        ToastUtils.showShort(mContext, "登录成功");

        // An account with a non-zero type and no bound phone opens PhoneBindActivity with request
        // code 101, and this screen stays open. When that screen returns OK, onActivityResult
        // calls this method again with its data.
        if (account.getType() != 0 && !account.isPhoneBind()) {
            JumpUtils.startActivityForResult(LoginActivity.this, PhoneBindActivity.class, null, 101);
        } else {
            mWaitDialog.dismiss();
            intent.putExtra("key_web_callback", funcCallbackName);
            setResult(Activity.RESULT_OK, intent);
            //通知更新
            MessageEvent loginEvent = new MessageEvent();
            loginEvent.type = 1;
            // Subscribers receive a MessageEvent with type 1 after the result has been set.
            EventBus.getDefault().post(loginEvent);

            // An optional follow-up intent forwarded by the caller under "key_intent". It is
            // launched only if it resolves to an activity in this package.
            Parcelable parcelable = intent.getParcelableExtra("key_intent");
            if (parcelable != null && (parcelable instanceof Intent)) {
                Intent intent1 = (Intent) parcelable;
                if (isOwnActivity(intent1)) {
                    // Clears all four URI permission grant flags, so the forwarded intent cannot
                    // pass URI grants on to the activity it starts.
                    intent1.setFlags(intent1.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    startActivity(intent1);
                }
            }
            // Runs whether or not the forwarded intent was launched.
            finish();
        }
    }

    /**
     * Resolves the intent through the package manager. Returns false when no activity handles it
     * or when the handler belongs to another package.
     */
    private boolean isOwnActivity(Intent target) {
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    /**
     * 验证码验证
     *
     * @param isSuccess  验证码验证是否通过(true表示通过,false表示不通过)
     * @param cookieData 身份信息(当验证通过时,将身份信息返回)
     */
    @Override
    public void onResponse(boolean isSuccess, final String cookieData) {
        // A failed slider check is ignored here.
        if (isSuccess) {
            // The dialog closes one second later, while the code request below is sent right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSliderCaptchaDialog.dismiss();
                }
            }, 1000);
            phone = mPhoneEdt.getText().toString().trim();
            //统计验证码获取量
            MFEvent.onEvent(this, 11285,
                    String.format("phone=%s;", phone));
            // The cookieData from the slider check goes along with the phone number. The countdown
            // starts only on success, so after a failure the send link stays enabled.
            CaptchaUtils.sendPhoneCaptchaFast(cookieData, phone, new CaptchaUtils.Callback() {
                @Override
                public void onSuccess(String msg) {
                    timer.start();
                    ToastUtils.showShort(mContext, "发送验证码成功");
                    //统计验证码获取成功量
                    MFEvent.onEvent(mContext, 11286,
                            String.format("phone=%s;", phone));
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.showShort(mContext, msg);
                    //统计验证码获取失败量
                    MFEvent.onEvent(mContext, 11287,
                            String.format("phone=%s;", phone));
                }
            });
        }
    }
}
