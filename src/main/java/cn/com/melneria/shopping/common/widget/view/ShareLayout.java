/*
 * A share sheet that slides up from the bottom of the screen, lists share targets and dismisses
 * itself after any tap. All three constructors call init, which inflates the layout, routes every
 * button and both backgrounds to one onClick, and fetches the SSO login and share objects from
 * MFSnsShareService. Callers supply the content, listener and log key before a target is tapped.
 * onClick then logs an MFEvent for some targets, passes the content to MFSnsShare with that
 * platform's constant or copies the wap URL, and ends with animationDown. The host must forward
 * onActivityResult so that login and share results reach these objects.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;

import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;

public class ShareLayout extends RelativeLayout implements
		View.OnClickListener {

	/* 顶部空白区域 */
	private LinearLayout topLayout;
	/* 底部分享布局 */
	private LinearLayout bottomLayout;
	/* 腾讯微博 */
	private TextView QQWeiBoBtn;
	/* 微信朋友圈 */
	private TextView webChatFriendsBtn;
	/* 微信好友 */
	private TextView webChatBtn;
	/* 新浪微博 */
	private TextView sinaBtn;
	/* QQ空间 */
	private TextView QzoneBtn;
	/* QQ */
	private TextView QQBtn;
	/* 复制 */
	private TextView copyBtn;
	/* 取消 */
	private Button cancleBtn;
	/* 分享内容 */
	private MFSnsShareContent contentMessage = null;
	/* 分享监听函数 */
	private MFSnsShareListener shareListener = null;

	/**
	 * Taken from MFSnsShareService in init; onActivityResult checks it for null before forwarding
	 * to it.
	 */
	private MFSnsSSOLogin ssoLogin;
	private MFSnsShare mfSnsShare;
	/**
	 * The constructor's context, used for share calls, MFEvent logging, the clipboard and loading
	 * the animations.
	 */
	private Context mContext;
	/**
	 * Passed unchanged as the last argument of each MFEvent.onEvent call; null until setLogentKey is
	 * called.
	 */
	private String logentKey;

	public ShareLayout(Context context) {
		super(context);
		init(context);
	}

	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MFSnsShareListener getShareListener() {
		return shareListener;
	}

	public void setShareListener(MFSnsShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public void setContentMessage(MFSnsShareContent contentMessage) {
		this.contentMessage = contentMessage;
	}

	public void setLogentKey(String logentKey){
		this.logentKey = logentKey;
	}

	/**
	 * 初始化对象
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		// Passing this as root attaches the layout's views as children, which is what lets the
		// findViewById calls in initView find them, so this has to run before initView.
		inflate(context, R.layout.imofan_weibo_select_platform_activity, this);
		initView();
		ssoLogin = MFSnsShareService.getSSOLogin();
		mfSnsShare = MFSnsShareService.getMfSnsShare();

	}

	/**
	 * 初始化显示布局
	 */
	private void initView() {
		topLayout = (LinearLayout) findViewById(R.id.imofan_top_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.imofan_bottom_layout);
		QQWeiBoBtn = (TextView) findViewById(R.id.imofan_share_qq_weibo);
		webChatFriendsBtn = (TextView) findViewById(R.id.imofan_share_webchat);
		webChatBtn = (TextView) findViewById(R.id.imofan_share_weixin);
		sinaBtn = (TextView) findViewById(R.id.imofan_share_sina);
		QzoneBtn = (TextView) findViewById(R.id.imofan_share_qzone);
		QQBtn = (TextView) findViewById(R.id.imofan_share_qqfriends);
		copyBtn = (TextView) findViewById(R.id.imofan_share_copy);
		cancleBtn = (Button) findViewById(R.id.imofan_share_cancle);

		// The dimmed area above the sheet is clickable, and because its id matches no branch in
		// onClick, tapping it only runs animationDown, so a tap outside the sheet closes it.
		topLayout.setBackgroundResource(R.color.half_transparent_black);
		setListener();
	}

	/**
	 * 设置监听函数
	 */
	private void setListener() {
		topLayout.setOnClickListener(this);
		// The sheet background gets the same handler so taps on its empty space are handled here,
		// and like the cancel button they fall through every branch to animationDown and close the
		// sheet.
		bottomLayout.setOnClickListener(this);
		QQWeiBoBtn.setOnClickListener(this);
		webChatFriendsBtn.setOnClickListener(this);
		webChatBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
		QzoneBtn.setOnClickListener(this);
		QQBtn.setOnClickListener(this);
		copyBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Matches by comparing the clicked view's id with each button's id; views that match no
		// button only close the sheet.
		int resID = view.getId();
		// This branch and the one for QzoneBtn share without logging; each of the other platform
		// branches first logs an MFEvent with the wap URL and logentKey.
		if (resID == QQWeiBoBtn.getId()) {
			mfSnsShare.share(mContext,
					MFSnsShare.SHARE_TENCENT_BLOG, contentMessage,
					shareListener);
		} else if (resID == webChatFriendsBtn.getId()) {
			MFEvent.onEvent(mContext, MFEvent.SHARE_WEIXIN_CIRCLE,contentMessage.getWapUrl(), logentKey);
			mfSnsShare
					.share(mContext,
							MFSnsShare.SHARE_WECHAT_FRIEND,
							contentMessage,shareListener);
		} else if (resID == webChatBtn.getId()) {
			MFEvent.onEvent(mContext, MFEvent.SHARE_WEIXIN,contentMessage.getWapUrl(), logentKey);
			mfSnsShare.share(mContext,
					MFSnsShare.SHARE_WECHAT, contentMessage,
					shareListener);
		} else if (resID == sinaBtn.getId()) {
			MFEvent.onEvent(mContext, MFEvent.SHARE_WEIBO,contentMessage.getWapUrl(), logentKey);
			mfSnsShare.share(mContext,
					MFSnsShare.SHARE_SINA, contentMessage,
					shareListener);
		} else if (resID == QzoneBtn.getId()) {
			mfSnsShare.share(mContext,
					MFSnsShare.SHARE_TENCENT_ZONE, contentMessage,
					shareListener);
		} else if (resID == QQBtn.getId()) {
			MFEvent.onEvent(mContext, MFEvent.SHARE_QQ,contentMessage.getWapUrl(), logentKey);
			mfSnsShare.share(mContext,
					MFSnsShare.SHARE_TENCENT, contentMessage,
					shareListener);
		} else if (resID == copyBtn.getId()) {
			MFEvent.onEvent(mContext, MFEvent.SHARE_COPY_LINK,contentMessage.getWapUrl(), logentKey);
			// Copying needs content with a non-empty wap URL; without one, the click only closes
			// the sheet.
			if (contentMessage != null
					&& !TextUtils.isEmpty(contentMessage.getWapUrl())) {
				boolean copied = ClipboardUtils.copyToClipboard(mContext,
						contentMessage.getWapUrl());
				// On success the listener hears onTextSharedCopy and the URL is recorded with
				// ShoppingApplication.addCopyUrl; on failure a short toast is shown instead.
				if (copied) {
					shareListener.onTextSharedCopy(mContext);
					ShoppingApplication.addCopyUrl(contentMessage.getWapUrl());
				} else {
					ToastUtils.showShort("复制失败");
				}
			}
		}
		// Runs after every branch, so the sheet closes once a share call returns or a copy is
		// attempted.
		animationDown();
	}

	/**
	 * The host activity must call this from its own onActivityResult, or the SSO login and the
	 * share object never receive the result of the screens they start.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ssoLogin != null) {
			ssoLogin.onActivityResult(requestCode, resultCode, data);
		}
		mfSnsShare.onActivityResult(requestCode, resultCode, data);
	}

	/* 向上平移 */
	public void animationUp() {
		// Made visible first so that the slide-in can be drawn.
		ShareLayout.this.setVisibility(View.VISIBLE);
		Animation translateAnimationUp = AnimationUtils.loadAnimation(
				mContext, R.anim.bottom_fade_in);
		translateAnimationUp
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The bounce of the buttons starts 100 ms after the slide-in begins,
						// posted to the looper of the thread that runs this callback.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								animation();
							}
						}, 100);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
		// Clearing a running animation can end it and fire its listener. Removing the listener
		// first stops a slide-down that is still running from setting the layout to GONE just
		// after it was shown.
		Animation running = bottomLayout.getAnimation();
		if (running != null) {
			running.setAnimationListener(null);
		}
		bottomLayout.clearAnimation();
		bottomLayout.setAnimation(translateAnimationUp);
		translateAnimationUp.start();
	}

	/* 向下平移 */
	public void animationDown() {
		Animation translateAnimationDown = AnimationUtils.loadAnimation(
				mContext, R.anim.bottom_fade_out);
		bottomLayout.clearAnimation();
		bottomLayout.setAnimation(translateAnimationDown);
		translateAnimationDown.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE is set only when the slide-out finishes, so the user sees the sheet
						// leave before it disappears.
						ShareLayout.this.setVisibility(View.GONE);
					}
				});
		translateAnimationDown.start();
	}

	/**
	 * 动画播放集合
	 */
	private void animation() {
		// Durations rise by 50 ms from 300 to 500, so the five buttons settle one after another;
		// QQWeiBoBtn and QzoneBtn are not bounced.
		tranY(webChatBtn, 300);
		tranY(webChatFriendsBtn, 350);
		tranY(sinaBtn, 400);
		tranY(QQBtn, 450);
		tranY(copyBtn, 500);
	}

	/**
	 * 上下弹跳动画
	 */
	private void tranY(View view, long time) {
		// A null view is skipped.
		if (view != null) {
			// The view rises 30 px and comes back down; the duration covers the whole up and down
			// movement.
			ObjectAnimator tranY = ObjectAnimator.ofFloat(view,
					"TranslationY", 0f, -30f, 0f);
			tranY.setDuration(time);
			tranY.start();
		}
	}
}
