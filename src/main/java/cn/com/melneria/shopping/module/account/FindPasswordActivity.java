/*
 * A two-step password recovery screen built on a ViewSwitcher. On the first page the user enters a
 * phone number, passes a slider captcha and receives an SMS code, with a 60-second countdown on
 * the request button. nextStep exchanges the phone number and SMS code for a token, which is
 * stored in a field and later passed to onFinish together with the new password. currentPage
 * tracks which page is shown; it drives back navigation and the analytics page reported by onPage.
 */
package cn.com.melneria.shopping.module.account;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.CaptchaUtils;
import cn.com.melneria.shopping.common.utils.CountDownTimer;
import cn.com.melneria.shopping.common.utils.PasswordFindUtils;
import cn.com.melneria.shopping.common.utils.PhoneUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.dialog.SliderCaptchaDialog;
import cn.com.melneria.shopping.common.widget.slidercaptcha.SliderCaptchaView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

/**
 * The activity is its own TextWatcher, so one afterTextChanged callback re-checks both action
 * buttons whenever any of the four fields changes.
 */
public class FindPasswordActivity extends BaseActivity implements TextWatcher {

    private ViewSwitcher switcher;
    private EditText mPhoneEdt, mCaptchaEdt;
    private TextView mGetSmsTv, mNextStepTv;
    private EditText mNewPasswordEdt, mConfirmPasswordEdt;
    private TextView mFinishTv;
    private ImageView mStepIv;
    private SliderCaptchaDialog dialog;
    /**
     * Set only by a successful nextStep and read by onFinish to authorise the password reset.
     */
    private String token;

    /**
     * 0: 第一页
     * 1: 第二页
     */
    private int currentPage;

    /**
     * Runs 60000 ms in 1000 ms ticks; integer division shows whole seconds, e.g. 59400 ms becomes
     * "剩余59s". onStart disables the button so no second SMS can be requested mid-countdown, and
     * onFinish re-enables it and restores its text and colour.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mGetSmsTv.setTextColor(Color.parseColor("#ffaaaaaa"));
            mGetSmsTv.setText("剩余" + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mGetSmsTv.setEnabled(true);
            mGetSmsTv.setTextColor(Color.parseColor("#ff000000"));
            mGetSmsTv.setText("获取验证码");
        }

        @Override
        public void onStart() {
            mGetSmsTv.setEnabled(false);
        }
    };

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_find_password;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        switcher = findViewById(R.id.find_password_switcher);
        mPhoneEdt = findViewById(R.id.edt_phone);
        mCaptchaEdt = findViewById(R.id.edt_captcha);
        mGetSmsTv = findViewById(R.id.tv_get_captcha);
        mNextStepTv = findViewById(R.id.tv_next_step);
        mNewPasswordEdt = findViewById(R.id.edt_new_password);
        mConfirmPasswordEdt = findViewById(R.id.edt_confirm_password);
        mFinishTv = findViewById(R.id.tv_finish);
        mStepIv = findViewById(R.id.iv_step);
        transStatusBar(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPhoneEdt.addTextChangedListener(this);
        mCaptchaEdt.addTextChangedListener(this);
        mNewPasswordEdt.addTextChangedListener(this);
        mConfirmPasswordEdt.addTextChangedListener(this);
    }

    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * The checks run in order: empty field, phone format, then network. The slider dialog is shown
     * only when all three pass. The empty check uses the raw length, but the format check trims
     * first.
     */
    public void getCaptcha(View view) {

        if (mPhoneEdt.length() == 0) {
            ToastUtils.showShort("手机号码不能为空");
        } else if (!PhoneUtils.isMobileNum(mPhoneEdt.getText().toString().trim())) {
            ToastUtils.showShort("请输入正确的手机号码");
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showShort("网络不好，请重试");
        } else {
            dialog = new SliderCaptchaDialog(mContext, new SliderCaptchaView.CheckResult() {
                @Override
                public void onResponse(boolean isSuccess, String cookie) {
                    // A failed slider check does nothing here, so the dialog stays open for
                    // another attempt.
                    if (isSuccess) {
                        // Dismissal is delayed one second, so the dialog stays visible briefly
                        // after the slider is passed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 1000);

                        String phone = mPhoneEdt.getText().toString().trim();
                        // The cookie from the slider is sent with the phone number. The countdown
                        // starts only when sending succeeds; on failure the server message is
                        // shown and the button stays enabled.
                        CaptchaUtils.sendPhoneCaptchaFast(cookie, phone, new CaptchaUtils.Callback() {
                            @Override
                            public void onSuccess(String msg) {
                                countDownTimer.start();
                                ToastUtils.showShort("发送验证码成功");
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                ToastUtils.showShort(msg);
                            }
                        });
                    }

                }
            });
            dialog.show();
        }
    }

    /**
     * Input is not validated here beyond the button being enabled by afterTextChanged. On success
     * the returned message becomes the reset token and the switcher slides to the second page.
     */
    public void nextStep(View view) {
        String phone = mPhoneEdt.getText().toString().trim();
        String captcha = mCaptchaEdt.getText().toString().trim();
        PasswordFindUtils.getToken(phone, captcha, new PasswordFindUtils.Callback() {
            @Override
            public void onSuccess(String msg) {
                token = msg;
                switcher.setInAnimation(mContext, R.anim.right_in);
                switcher.setOutAnimation(mContext, R.anim.left_out);
                switcher.showNext();
                currentPage = 1;
                onPage();
                mStepIv.setImageResource(R.drawable.find_password_step_two);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showShort(msg);
            }
        });

    }

    /**
     * The trimmed values are compared, so passwords that differ only in leading or trailing spaces
     * count as matching. A successful reset closes the activity.
     */
    public void onFinish(View view) {
        String newPassword = mNewPasswordEdt.getText().toString().trim();
        String confirmPassword = mConfirmPasswordEdt.getText().toString().trim();
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showShort("密码输入不一致");
        } else {
            PasswordFindUtils.resetPasswordByToken(token, newPassword, new PasswordFindUtils.Callback() {
                @Override
                public void onSuccess(String msg) {
                    ToastUtils.showShort(msg);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.showShort(msg);
                }
            });

        }
    }

    /**
     * On page 1 the switcher's showNext wraps back to the first child, using mirrored animations.
     * Clearing the SMS code also disables the next-step button through afterTextChanged.
     */
    @Override
    public void onBackPressed() {

        if (currentPage == 0) {
            super.onBackPressed();
        } else {
            switcher.setInAnimation(mContext, R.anim.left_in);
            switcher.setOutAnimation(mContext, R.anim.right_out);
            switcher.showNext();
            currentPage = 0;
            onPage();
            mStepIv.setImageResource(R.drawable.find_password_step_one);
            mCaptchaEdt.setText("");
            countDownTimer.cancel();
            // Called directly after cancel so the SMS button is re-enabled and reset at once,
            // rather than staying disabled.
            countDownTimer.onFinish();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each button needs both of its fields non-empty. Raw length is used, so a field holding
        // only spaces still enables it.
        mNextStepTv.setEnabled(mPhoneEdt.length() > 0 && mCaptchaEdt.length() > 0);
        mFinishTv.setEnabled(mNewPasswordEdt.length() > 0  && mConfirmPasswordEdt.length() > 0 );
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page that is currently shown each time the activity returns to the
        // foreground.
        onPage();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks from updating mGetSmsTv after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void onPage() {
        // Page 0 reports "忘记密码" with event id 10828; page 1 reports "确认密码" with 10829.
        Mofang.onResume(mContext, currentPage == 0  ? "忘记密码"  : "确认密码");
        MFEvent.onPage(mContext, currentPage == 0  ? 10828  : 10829);
    }

}
