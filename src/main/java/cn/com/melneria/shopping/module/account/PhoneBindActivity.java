/*
 * Binds a phone number to the logged-in account, with the option of taking over a number that is
 * already bound. Requesting a code first asks the server about the number. The answer either opens
 * the slider captcha or offers the take-over dialog, whose first choice also leads to the slider.
 * The activity is itself the slider's CheckResult, so onResponse sends the SMS code and starts the
 * countdown. startBind then uses the normal or the take-over call according to isOverBind, marks
 * the stored account as bound, returns RESULT_OK and finishes.
 */
package cn.com.melneria.shopping.module.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.CountDownTimer;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.PhoneBindUtils;
import cn.com.melneria.shopping.common.utils.PhoneUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.widget.dialog.ListDialog;
import cn.com.melneria.shopping.common.widget.dialog.PhoneBindChooseDialog;
import cn.com.melneria.shopping.common.widget.dialog.SliderCaptchaDialog;
import cn.com.melneria.shopping.common.widget.slidercaptcha.SliderCaptchaView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.model.ItemInfo;

import com.imofan.android.basic.Mofang;

import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, SliderCaptchaView.CheckResult {

	private EditText mPhoneEdt;
	private EditText mCaptchaEdt;
	private TextView mBindPhoneTv;
	private TextView mSMSTv;
	private SliderCaptchaDialog mSliderCaptchaDialog;
	private ListDialog mOverBindDialog;
	/**
	 * Set when the number is already bound elsewhere and the user may take it over. Once true,
	 * startBind uses mobileOverBind instead of a normal bind. A later check that finds the
	 * number unbound resets it.
	 */
	private boolean isOverBind;

	@Override
	protected Integer getLayoutResID() {
		return R.layout.activity_phone_bind;
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		// The back arrow is hidden. The system back key still reaches onBackPressed, which logs
		// out.
		titleBar.setLeftLVisible(false, null);
		titleBar.setCenterTv("用户信息补全",
				R.color.color_121c35);
	}

	@Override
	protected void initView() {
		super.initView();
		mPhoneEdt = (EditText) findViewById(R.id.edt_phone);
		mCaptchaEdt = (EditText) findViewById(R.id.edt_captcha);
		mBindPhoneTv = (TextView) findViewById(R.id.tv_bind_phone);
		mSMSTv = (TextView) findViewById(R.id.tv_get_captcha);
		// Item order matters: mOverBindDialogClick maps position 0 to re-binding and 1 to phone
		// login. Any other position, such as 取消 at 2, does nothing.
		mOverBindDialog = new PhoneBindChooseDialog(mContext, new ItemInfo[] {
				new ItemInfo("重新绑定", R.color.color_e53f3f,
						0),
				new ItemInfo("手机登录", R.color.color_121C35, 0),
				new ItemInfo("取消", R.color.color_121C35, 0) },
				R.layout.item_list_dialog);
		mOverBindDialog.setTitleTextStyle(16, 39, 25, 39, 26);
		mOverBindDialog.setTitle(getResources().getString(
				R.string.phone_over_bind));
		mOverBindDialog.showLine(true);

	}

	@Override
	protected void initListener() {
		super.initListener();
		mPhoneEdt.addTextChangedListener(this);
		mCaptchaEdt.addTextChangedListener(this);
		mBindPhoneTv.setOnClickListener(this);
		mSMSTv.setOnClickListener(this);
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
		// This only toggles the selected look. The click listener on the bind link stays active,
		// so startBind can run with empty fields.
		mBindPhoneTv.setSelected(mPhoneEdt.length() > 0
				&& mCaptchaEdt.length() > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_captcha:
			getCapture();
			break;
		case R.id.tv_bind_phone:
			startBind();
			break;
		}
	}

	@Override
	public void onResponse(boolean isSuccess, String cookie) {
		// A failed slider check does nothing and leaves the dialog open. The number is read from
		// the field again here, so the code goes to whatever the field holds now.
		if (isSuccess) {
			mSliderCaptchaDialog.dismiss();
			String mobile = mPhoneEdt.getText().toString().trim();
			PhoneBindUtils.acquirePhoneBindCaptcha(mobile, cookie,
					new PhoneBindUtils.Callback() {
						@Override
						public void onSuccess(JSONObject obj) {
							ToastUtils.showShort("发送验证码成功");
							// The countdown starts only once the server reports the code as sent.
							timer.start();
						}
					});
		}
	}

	public void getCapture() {
		final String phone = mPhoneEdt.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.showShort("手机号码不能为空");
		} else if (PhoneUtils.isMobileNum(phone)) {
			PhoneBindUtils.checkPhoneBind(phone, new PhoneBindUtils.Callback() {
				@Override
				public void onSuccess(JSONObject obj) {
					// optInt yields 0 for a missing key. A response without status is therefore
					// treated like status 0 and goes straight to the slider. A missing isOverBind
					// counts as 0, so with status 43 it leads to the take-over prompt.
					int status = obj.optInt("status");
					int overBind = obj.optInt("isOverBind");
					if (status == 0) {
						isOverBind = false;
						mSliderCaptchaDialog = new SliderCaptchaDialog(
								mContext, PhoneBindActivity.this);
						mSliderCaptchaDialog.show();
					} else if (status == 43 && overBind == 0) {
						isOverBind = true;
						mOverBindDialog.show(mOverBindDialogClick);
					} else {
						// Any other combination, including status 43 with a non-zero isOverBind,
						// ends here and leaves isOverBind as it was.
						ToastUtils.showShort("该手机号码已注册。请绑定其他号码。");
					}
				}
			});
		} else {
			ToastUtils.showShort("请输入正确的手机号码");
		}
	}

	private void startBind() {
		final String mobile = mPhoneEdt.getText().toString().trim();
		final String capture = mCaptchaEdt.getText().toString().trim();

		// Set by the most recent bind check. After a take-over prompt it stays true even if the
		// user chose cancel.
		if (isOverBind) {
			PhoneBindUtils.mobileOverBind(mobile, capture,
					new PhoneBindUtils.Callback() {
						@Override
						public void onSuccess(JSONObject obj) {
							// Only this branch reads code. A non-zero code shows the server
							// message and keeps the screen open for another attempt.
							int code = obj.optInt("code");
							String message = obj.optString("message");
							if (code == 0) {
								Account account = AccountUtils
										.getLoginAccount();
								// The local account is saved as bound before updateUserInfo is
								// called. RESULT_OK with the incoming intent tells the caller the
								// bind completed.
								account.setPhoneBind(true);
								AccountUtils.saveAccount(account);
								ToastUtils.showShort("绑定手机成功");
								AccountUtils.updateUserInfo(account, null);
								setResult(RESULT_OK, getIntent());
								PhoneBindActivity.this.finish();
							} else {
								ToastUtils.showShort(message);
							}
						}
					});
		} else {
			// This callback treats any onSuccess as a completed bind without reading anything from
			// obj.
			PhoneBindUtils.startBind(mobile, capture,
					new PhoneBindUtils.Callback() {
						@Override
						public void onSuccess(JSONObject obj) {
							Account account = AccountUtils.getLoginAccount();
							account.setPhoneBind(true);
							AccountUtils.saveAccount(account);
							ToastUtils.showShort("绑定手机成功");
							AccountUtils.updateUserInfo(account, null);
							setResult(RESULT_OK, getIntent());
							PhoneBindActivity.this.finish();
						}
					});
		}
	}

	/**
	 * Same 60-second countdown as the other screen, so a tick with 30000 ms left shows 剩余30s.
	 * onStart disables the link and onFinish restores it.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			mSMSTv.setTextColor(Color.parseColor("#ffaaaaaa"));
			mSMSTv.setText("剩余" + millisUntilFinished / 1000 + "s");
		}

		public void onStart() {
			mSMSTv.setEnabled(false);
		}

		public void onFinish() {
			mSMSTv.setEnabled(true);
			mSMSTv.setTextColor(Color.parseColor("#ff000000"));
			mSMSTv.setText("获取验证码");
		}
	};

	ListDialog.OnItemClickListener mOverBindDialogClick = new ListDialog.OnItemClickListener() {
		@Override
		public void onClick(int position, ItemInfo info) {
			if (position == 0) {
				mSliderCaptchaDialog = new SliderCaptchaDialog(mContext,
						PhoneBindActivity.this);
				mSliderCaptchaDialog.show();
			} else if (position == 1) {
				// Logs out, then opens LoginActivity and closes this screen so the user signs in
				// again.
				AccountUtils.logout(false);
				JumpUtils.startActivity(mContext, LoginActivity.class);
				finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Logout runs after the default back handling, so each back press that reaches here ends
		// the login.
		AccountUtils.logout(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MFEvent.onPage(mContext, 9755);
		Mofang.onResume(mContext, "绑定手机号码");
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to mSMSTv after destroy.
		timer.cancel();
		super.onDestroy();
	}
}
