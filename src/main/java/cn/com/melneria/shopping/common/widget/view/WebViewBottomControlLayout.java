/*
 * A bottom sheet for a web page that slides a panel in and out and routes taps on its buttons.
 * Refresh and open-in-browser go to a WebViewCommonControl if one is set, and copy goes to the
 * MFSnsShareListener. Cancel or a tap on the dimmed top area hides the sheet. animationUp makes
 * the view visible, plays bottom_fade_in on the bottom panel and, 100 ms after it starts, bounces
 * the buttons. animationDown plays bottom_fade_out and sets the whole view GONE when it ends.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

import com.imofan.android.develop.sns.MFSnsShareListener;

/**
 * webview 分享控制
 */
public class WebViewBottomControlLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    private Context mContext;
    private TextView refreshBtn, webBtn, copyBtn;
    private Button cancleBtn;

    /**
     * Optional: while this is null, refresh and browser taps do nothing.
     */
    private WebViewCommonControl webViewCommonControl = null;
    private MFSnsShareListener shareListener = null;

    public void setShareListener(MFSnsShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setWebViewCommonControl(WebViewCommonControl webViewCommonControl) {
        this.webViewCommonControl = webViewCommonControl;
    }

    public WebViewBottomControlLayout(Context context) {
        super(context);
        init(context);
    }

    public WebViewBottomControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewBottomControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with this view as the root attaches the layout as children, so the
        // findViewById calls below find them.
        inflate(mContext, R.layout.webview_bottom_control_activity, this);
        initView();
    }

    private void initView() {
        topLayout = (LinearLayout) findViewById(R.id.imofan_top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.imofan_bottom_layout);
        copyBtn = (TextView) findViewById(R.id.wv_refresh_copy);
        refreshBtn = (TextView) findViewById(R.id.wv_refresh);
        webBtn = (TextView) findViewById(R.id.wv_refresh_web);
        cancleBtn = (Button) findViewById(R.id.wv_cancle);

        // The top area is dimmed with half-transparent black, and a tap on it closes the sheet.
        topLayout.setBackgroundResource(R.color
                .half_transparent_black);

        setListener();
    }

    private void setListener() {
        // bottomLayout matches no branch in onClick, so a tap on it does nothing.
        topLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        webBtn.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == refreshBtn.getId()) {
            if (webViewCommonControl != null)
                webViewCommonControl.onRefreshWeb();
        } else if (id == webBtn.getId()) {
            if (webViewCommonControl != null)
                webViewCommonControl.openInBrowser();
        } else if (id == copyBtn.getId()) {
            // The copy tap calls shareListener without a null check, so setShareListener must be
            // called before copy is used.
            shareListener.onTextSharedCopy(mContext);
        } else if (id == cancleBtn.getId() || id == topLayout.getId()) {
            animationDown();
        }
    }

    public void animationUp() {
        // The view is made visible before the animation starts so the panel can be drawn while it
        // slides in.
        this.setVisibility(VISIBLE);
        Animation translateAnimationUp = AnimationUtils.loadAnimation(mContext,
                R.anim.bottom_fade_in);
        translateAnimationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The Handler posts to the current thread's Looper, so the button bounce begins
                // 100 ms after the slide-in starts.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        animation();
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        // The old animation's listener is detached before clearing. Otherwise a pending end
        // callback from an earlier animationDown could set the view GONE after it has been shown
        // again.
        Animation runningAnimation = bottomLayout.getAnimation();
        if (runningAnimation != null) {
            runningAnimation.setAnimationListener(null);
        }
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(translateAnimationUp);
        translateAnimationUp.start();
    }

    public void animationDown() {
        Animation translateAnimationDown = AnimationUtils.loadAnimation(mContext,
                R.anim.bottom_fade_out);
        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(translateAnimationDown);
        translateAnimationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The view stays visible until the slide-out finishes and only then becomes GONE.
                WebViewBottomControlLayout.this.setVisibility(GONE);
            }

        });
        translateAnimationDown.start();
    }


    private ObjectAnimator tranwebChatBtnY = null;
    private ObjectAnimator transinaBtnY = null;
    private ObjectAnimator tranQQBtnY = null;
    private ObjectAnimator trancopyBtnY = null;
    private ObjectAnimator tranwebChatBtnBtnY = null;
    private AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Staggered bounces of 300, 350, 400 and 500 ms. copyBtn gets two of them, at 350 and 500 ms.
     */
    private void animation() {
        tranY(refreshBtn, tranwebChatBtnY, 300);
        tranY(copyBtn, tranwebChatBtnBtnY, 350);
        tranY(webBtn, transinaBtnY, 400);
        tranY(copyBtn, trancopyBtnY, 500);
    }

    /**
     * Each call builds and starts a new ObjectAnimator. It moves the view 30 px up and back down
     * through setTranslationY.
     */
    private void tranY(View view, ObjectAnimator tranY, long time) {
        if (view != null) {
            ObjectAnimator animatorSetTmp = ObjectAnimator.ofFloat(view, "TranslationY", 0.0f, -30.0f, 0.0f);
            animatorSetTmp.setDuration(time);
            animatorSetTmp.start();
        }
    }

    /**
     * webview 功能
     */
    public interface WebViewCommonControl {
        /**
         * Implemented by the host of the web page to handle the refresh and open-in-browser
         * buttons.
         */
        public void onRefreshWeb();

        public void openInBrowser();
    }
}
