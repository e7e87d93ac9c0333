/*
 * Lets the logged-in user set a new password after proving control of the account's phone number.
 * Tapping the captcha link first shows a slider captcha. When that passes, its cookie is used to
 * request an SMS code for the stored phone, and the countdown timer locks the link for a minute.
 * The confirm button is enabled only while all three fields have text. Submitting requires the two
 * passwords to match before resetPasswordByPhoneNum is called, and success closes the screen.
 */
package cn.com.melneria.shopping.module.account;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.CaptchaUtils;
import cn.com.melneria.shopping.common.utils.CountDownTimer;
import cn.com.melneria.shopping.common.utils.PasswordFindUtils;
import cn.com.melneria.shopping.common.utils.PhoneUtils;
import cn.com.melneria.shopping.common.widget.dialog.SliderCaptchaDialog;
import cn.com.melneria.shopping.common.widget.slidercaptcha.SliderCaptchaView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private TextView mPhoneTv;
	private EditText mNewPasswordEdt;
	private EditText mConfirmPasswordEdt;
	private TextView mGetCaptchaTv;
	private EditText mCaptchaEdt;
	private Button mConfirmBtn;
	private SliderCaptchaDialog dialog;

	@Override
	protected Integer getLayoutResID() {
		return R.layout.activity_modify_password;
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		titleBar.setLeft(R.drawable.ic_app_back, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		mPhoneTv = (TextView) findViewById(R.id.register_phone);
		mNewPasswordEdt = (EditText) findViewById(R.id.et_new_password);
		mConfirmPasswordEdt = (EditText) findViewById(R.id.et_new_password_again);
		mGetCaptchaTv = (TextView) findViewById(R.id.tv_get_captcha);
		mCaptchaEdt = (EditText) findViewById(R.id.et_captcha);
		mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	protected void initListener() {
		super.initListener();
		mGetCaptchaTv.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mNewPasswordEdt.addTextChangedListener(this);
		mConfirmPasswordEdt.addTextChangedListener(this);
		mCaptchaEdt.addTextChangedListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The phone comes from the stored login account, not from input. For an eleven-digit value
		// such as 13800001111 the label reads 注册手机: 138****1111, keeping the first three and last
		// four digits. If isMobileNum rejects the value, the label keeps its layout text.
		String phone = AccountUtils.getLoginAccount().getPhoneNum();
		if (PhoneUtils.isMobileNum(phone)) {
			mPhoneTv.setText(String.format("注册手机: %s****%s",
					phone.substring(0, 3), phone.substring(7)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_captcha:
			// Without a network no dialog is built, so neither the captcha nor the SMS request is
			// made.
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				ToastUtils.showShort(mContext, "网络不好，请重试");
			} else {
				// The dialog is kept in a field so the delayed Runnable below dismisses this same
				// instance. A failed slider check does nothing here and leaves the dialog open for
				// another try.
				dialog = new SliderCaptchaDialog(mContext,
						new SliderCaptchaView.CheckResult() {
							@Override
							public void onResponse(boolean isSuccess,
									final String cookie) {
								if (isSuccess) {
									// Dismissal waits one second, while the SMS request goes out
									// at once with the slider's cookie.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											dialog.dismiss();
										}
									}, 1000);
									String phone = AccountUtils
											.getLoginAccount().getPhoneNum();
									CaptchaUtils.sendPhoneCaptchaFast(cookie,
											phone, new CaptchaUtils.Callback() {
												@Override
												public void onSuccess(
														String msg) {
													// The countdown starts only after the send succeeds,
													// so after a failure the link stays usable for a
													// retry.
													countDownTimer.start();
													ToastUtils
															.showShort(
																	mContext,
																	"发送验证码成功");
												}

												@Override
												public void onFailure(int code,
														String msg) {
													ToastUtils.showShort(
															mContext, msg);
												}
											});
								}
							}
						});
				dialog.show();
			}
			break;
		case R.id.btn_confirm:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit() {
		// checkValue compares the raw texts, but the password sent is the trimmed new-password
		// text. Emptiness is not rechecked here because afterTextChanged keeps the button disabled
		// until every field has text.
		if (!checkValue()) {
			ToastUtils.showShort(mContext, "密码输入不一致");
		} else {
			String phone = AccountUtils.getLoginAccount().getPhoneNum();
			String captcha = mCaptchaEdt.getText().toString().trim();
			String password = mNewPasswordEdt.getText().toString().trim();
			PasswordFindUtils.resetPasswordByPhoneNum(phone, captcha, password,
					new PasswordFindUtils.Callback() {
						@Override
						public void onSuccess(String msg) {
							ToastUtils.showShort(mContext, msg);
							// Only success closes the screen. On failure the user keeps their
							// input to try again.
							finish();
						}

						@Override
						public void onFailure(String msg) {
							ToastUtils.showShort(mContext, msg);
							LogUtils.e("ModifyPassword", msg);
						}

					});
		}
	}

	private boolean checkValue() {
		return mNewPasswordEdt.getText().toString()
				.equals(mConfirmPasswordEdt.getText().toString());
	}

	/**
	 * Counts down 60 seconds in one-second ticks, so a tick with 59000 ms left shows 剩余59s.
	 * onStart disables the captcha link, and only onFinish enables it again and restores its
	 * label.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			mGetCaptchaTv.setTextColor(Color.parseColor("#ffaaaaaa"));
			mGetCaptchaTv.setText("剩余" + millisUntilFinished / 1000 + "s");
		}

		public void onFinish() {
			mGetCaptchaTv.setEnabled(true);
			mGetCaptchaTv.setTextColor(Color.parseColor("#ff545454"));
			mGetCaptchaTv.setText("获取验证码");
		}

		public void onStart() {
			mGetCaptchaTv.setEnabled(false);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelled before super so no further tick updates the link once the activity is
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires for any of the three watched fields and re-evaluates all of them. length counts
		// spaces, so whitespace-only input still enables the button.
		mConfirmBtn.setEnabled(mNewPasswordEdt.length() > 0
				&& mConfirmPasswordEdt.length() > 0 && mCaptchaEdt.length() > 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MFEvent.onPage(mContext, 9770);
		Mofang.onResume(mContext, "修改密码");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(mContext);
	}

}
