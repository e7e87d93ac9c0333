/*
 * Shows a picker of sharing targets for one piece of content and hands the chosen target to the
 * shared MFSnsShare object. onCreate reads the serialized "content" extra, inflates a day or night
 * layout chosen by MFSnsConfig.NIGHTMODE, fetches the login and share objects from
 * MFSnsShareService, and initView wires one click listener to the views it finds. The static
 * shareListener receives copy requests and resume and pause events and is passed along with each
 * share; activity results and new intents are forwarded to the library. On first resume five
 * buttons play a staggered bounce, and closing clears the backdrop and plays an exit animation.
 */
package cn.com.melneria.shopping.common.share;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsSSOLogin;
import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.imofan.android.develop.sns.MFSnsShareUtil;
import com.imofan.android.develop.sns.MFSnsUtil;

public class CusMFSnsSelectPlatformNewActivity extends Activity {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private Button QQWeiBoBtn;
    private Button webChatFriendsBtn;
    private Button webChatBtn;
    private Button sinaBtn;
    private Button QzoneBtn;
    private Button QQBtn;
    private Button copyBtn;
    private Button cancleBtn;

    private MFSnsSSOLogin ssoLogin;
    private MFSnsShare mfSnsShare;
    
    /**
     * Filled from the "content" extra in onCreate; the click handler passes it unchanged to every
     * share call.
     */
    private MFSnsShareContent contentMessage = null;
	/**
	 * Cleared after the first onResume so the bounce plays once per instance, not on later
	 * resumes.
	 */
	private boolean isFirstIn = true;
    /**
     * Shared by all instances and set by CusMFSnsService before it starts the picker; every use is
     * null-checked.
     */
    protected static MFSnsShareListener shareListener = null;
    public static void setShareListener(MFSnsShareListener mshareListener) {
        shareListener = mshareListener;
    }
	

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents delivered to an existing instance go to the library together with the shared
		// listener, which may be null.
		MFSnsUtil.doResultIntent(this, intent, shareListener);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentMessage = (MFSnsShareContent) getIntent().getSerializableExtra("content");
        if (MFSnsConfig.NIGHTMODE) {
        	setContentView(MFSnsConfig
    				.getIdByReflection(this, "layout",
    						"imofan_weibo_select_platform_activity_night"));
		} else {
			setContentView(MFSnsConfig
    				.getIdByReflection(this, "layout",
    						"imofan_weibo_select_platform_activity"));
		}

        this.ssoLogin = MFSnsShareService.getSSOLogin();
        this.mfSnsShare = MFSnsShareService.getMfSnsShare();
        // Both static flags of MFSnsShare are reset each time the picker is created, before any
        // share starts.
        MFSnsShare.isHttpImage = false;
        MFSnsShare.imageDownDone = false;
        // Any exception while wiring views, e.g. a missing "content" extra leaving contentMessage
        // null, closes the picker instead of crashing.
        try {
        	initView();
		} catch (Exception e) {
			finish();
		}
    }

    /**
     * Views are looked up by resource name and a name the layout lacks gives null, so each
     * listener is attached only to views that exist; the content's image goes to MFSnsShareUtil up
     * front when it is not empty.
     */
    private void initView() {
        topLayout = (LinearLayout) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_top_layout"));
        bottomLayout = (LinearLayout) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_bottom_layout"));
        QQWeiBoBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_qq_weibo"));
        webChatFriendsBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_webchat"));
        webChatBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_weixin"));
        sinaBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_sina"));
        QzoneBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_qzone"));
        QQBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_qqfriends"));
        copyBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_copy"));
        cancleBtn = (Button) findViewById(MFSnsConfig.getIdByReflection(this, "id", "imofan_share_cancle"));


        if (!contentMessage.getImage().isEmpty()) {
            MFSnsShareUtil.setImage(this, contentMessage.getImage());
        }
        if (topLayout != null) {
            this.topLayout.setOnClickListener(clickListener);
        }
        if (bottomLayout != null) {
            this.bottomLayout.setOnClickListener(clickListener);
        }
        if (QQWeiBoBtn != null) {
            this.QQWeiBoBtn.setOnClickListener(clickListener);
        }
        if (webChatFriendsBtn != null) {
            this.webChatFriendsBtn.setOnClickListener(clickListener);
        }
        if (webChatBtn != null) {
            this.webChatBtn.setOnClickListener(clickListener);
        }
        if (sinaBtn != null) {
            this.sinaBtn.setOnClickListener(clickListener);
        }
        if (QzoneBtn != null) {
            this.QzoneBtn.setOnClickListener(clickListener);
        }
        if (QQBtn != null) {
            this.QQBtn.setOnClickListener(clickListener);
        }
        if (copyBtn != null) {
            this.copyBtn.setOnClickListener(clickListener);
        }
        if (cancleBtn != null) {
            this.cancleBtn.setOnClickListener(clickListener);
        }
    }

    /**
     * One listener serves all views: the clicked id is compared with each view in turn and the
     * first match wins. The top layout and the cancel button close through back(); the copy button
     * only notifies the listener; the other six buttons share through mfSnsShare with their own
     * platform constant.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (topLayout != null && id == topLayout.getId()) {
                back();
            } else if (QQWeiBoBtn != null && id == QQWeiBoBtn.getId()) {
                mfSnsShare.share(CusMFSnsSelectPlatformNewActivity.this, MFSnsShare.SHARE_TENCENT_BLOG, contentMessage, shareListener);
            } else if (webChatFriendsBtn != null && id == webChatFriendsBtn.getId()) {
                mfSnsShare.share(CusMFSnsSelectPlatformNewActivity.this, MFSnsShare.SHARE_WECHAT_FRIEND, contentMessage, shareListener);
            } else if (webChatBtn != null && id == webChatBtn.getId()) {
                mfSnsShare.share(CusMFSnsSelectPlatformNewActivity.this, MFSnsShare.SHARE_WECHAT, contentMessage, shareListener);
            } else if (sinaBtn != null && id == sinaBtn.getId()) {
                mfSnsShare.share(CusMFSnsSelectPlatformNewActivity.this, MFSnsShare.SHARE_SINA, contentMessage, shareListener);
            } else if (QzoneBtn != null && id == QzoneBtn.getId()) {
                mfSnsShare.share(CusMFSnsSelectPlatformNewActivity.this, MFSnsShare.SHARE_TENCENT_ZONE, contentMessage, shareListener);
            } else if (QQBtn != null && id == QQBtn.getId()) {
                mfSnsShare.share(CusMFSnsSelectPlatformNewActivity.this, MFSnsShare.SHARE_TENCENT, contentMessage, shareListener);
            } else if (copyBtn != null && id == copyBtn.getId()) {
                if (shareListener != null)
                    shareListener.onTextSharedCopy(CusMFSnsSelectPlatformNewActivity.this);

            } else if (cancleBtn != null && id == cancleBtn.getId()) {
                back();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the bounce is posted to run 200 ms later.
        if(isFirstIn){
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					animation();
				}
			}, 200);
        }
        isFirstIn = false;
        // #b0222222 has alpha 0xb0 = 176 of 255, about 69% opaque dark grey; back() clears it to
        // alpha 0 before closing.
        topLayout.setBackgroundColor(Color.parseColor("#b0222222"));
        if(shareListener != null)
        	shareListener.onSelectedResume(this);
    }
	
    @Override
    protected void onPause() {
    	super.onPause();
        if(shareListener != null)
        	shareListener.onSelectedPause(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the SSO login object when one exists, then to the share object.
        if (ssoLogin != null) {
            ssoLogin.onActivityResult(requestCode, resultCode, data);
        }
        mfSnsShare.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shared by Back, the cancel button and the top layout. The backdrop is made fully transparent
     * before finishing; the exit animation is found by name, and 0 as the enter animation means
     * none.
     */
    private void back() {
        topLayout.setBackgroundColor(Color.parseColor("#00222222"));
        finish();
        overridePendingTransition(0, MFSnsConfig.getIdByReflection(this, "anim", "imofan_center_out"));
    }


	private ObjectAnimator tranwebChatBtnY = null;
	private ObjectAnimator transinaBtnY= null;
	private ObjectAnimator tranQQBtnY= null;
	private ObjectAnimator trancopyBtnY= null;
	private ObjectAnimator tranwebChatBtnBtnY= null;
	private AnimatorSet animatorSet = new AnimatorSet();
	/**
	 * Durations rise from 500 to 700 ms in 50 ms steps, so the five buttons bounce one after
	 * another; the QQ Weibo and Qzone buttons do not move.
	 */
	private void animation(){
		tranY(webChatBtn, tranwebChatBtnY, 500);
		tranY(webChatFriendsBtn, tranwebChatBtnBtnY, 550);
		
		tranY(sinaBtn, transinaBtnY, 600);
		tranY(QQBtn, tranQQBtnY, 650);
		tranY(copyBtn, trancopyBtnY, 700);
	}
	/**
	 * Moves the view up 30 pixels and back to rest over the given milliseconds, e.g. 600 ms for
	 * sinaBtn; a null view is skipped.
	 */
	private void tranY(View button,ObjectAnimator tranY,long time){
		if(button!=null){
			tranY = ObjectAnimator.ofFloat(button, "TranslationY",0,-30,0);
			tranY.setDuration(time);
			tranY.start();
		}
	}
    
}
