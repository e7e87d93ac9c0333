/*
 * Shows an ad page in the shared web terminal and adds a bottom sheet of share, copy, refresh and
 * open-in-browser actions. The title-bar more icon calls showShareLayout, which makes the sheet
 * and its dimmed background visible and slides it in with animationUp; shortly after the slide
 * starts, the action icons bounce in a staggered order. Any click handled by onClick ends with
 * animationDown, whose end callback hides both views again. Leaving the page, from the title bar
 * or once back runs out of web history, goes through onBack, which picks its exit from the launch
 * extra read in initIntent.
 */
package cn.com.melneria.shopping.module.terminal;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.utils.ShareUtils;
import cn.com.melneria.shopping.common.utils.ToastUtils;
import cn.com.melneria.shopping.common.utils.URIUtils;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.module.main.MainActivity;

import com.imofan.android.develop.sns.MFSnsShare;

public class AdTerminalActivity extends BaseTerminalActivity implements View.OnClickListener {

    private View mShareView, mShareBg;
    /**
     * Launch source from the "key_from" extra, 0 when absent; onBack opens the main screen for 0,
     * returns RESULT_OK for 1, and simply closes for any other value.
     */
    private int adType;

    @Override
    protected void initIntent() {
        super.initIntent();
        adType = getIntent().getIntExtra("key_from", 0);
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        // The left title button skips the web-history handling of onBackPressed and leaves through
        // onBack at once.
        titleBar.setLeftLVisible(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        titleBar.setRightIcon1(R.drawable.ic_wish_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareLayout();
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Resets the load type to 0 before every load, including the refresh action, which reloads
        // the current page through this method.
        setLoadType(0);
        super.loadUrl(url);
    }

    @Override
    protected void initView() {
        super.initView();
        View mContentView = View.inflate(this, R.layout.activity_ad_terminal, null);
        setWebContainer(mContentView);
        // The sheet and its background are looked up only after setWebContainer, so they must be
        // found in the hierarchy by then; later methods use these fields directly.
        mShareView = findViewById(R.id.cl_share);
        mShareBg = findViewById(R.id.view_share_bg);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every sheet control, including the background and cancel, shares this activity's
        // onClick, so a tap on any of them closes the sheet.
        mShareBg.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_wx_friend).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_sina).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_copy_link).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        findViewById(R.id.tv_open_out).setOnClickListener(this);
    }

    private void showShareLayout() {
        mShareView.setVisibility(View.VISIBLE);
        mShareBg.setVisibility(View.VISIBLE);
        animationUp();
    }


    @Override
    public void onBackPressed() {
        // An open sheet is hidden at once, without the slide-out, and the back press goes no
        // further.
        if (mShareView.isShown()) {
            mShareView.setVisibility(View.GONE);
            mShareBg.setVisibility(View.GONE);
        } else if (mWebView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
            // When the current entry is the first in history and is missing or not an http or
            // https address, the page is left through onBack instead of going back in the web
            // view.
            if (mWebBackForwardList.getCurrentIndex() == 0) {
                WebHistoryItem history = mWebBackForwardList.getItemAtIndex(0);
                if (history == null) {
                    onBack();
                    return;
                }
                String firstPage = history.getUrl();
                if (!URLUtil.isNetworkUrl(firstPage)) {
                    onBack();
                    return;
                }
            }
            mWebView.goBack();
        } else {
            onBack();
        }
    }

    private void onBack() {
        // Example: launched without "key_from", adType is 0, so MainActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP and this activity finishes. With 1 the launch intent is returned
        // as the result before the inherited back handling closes the page.
        if (adType == 0) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (adType == 1) {
                setResult(RESULT_OK, getIntent());
            }
            // This is the base class handler, not the override above, so the sheet and history
            // checks are not run again.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_wx_friend:
                // Each share button passes the inherited share content to ShareUtils with a
                // different MFSnsShare target.
                ShareUtils.shareWithoutSurface(this, mShareContent, null, MFSnsShare.SHARE_WECHAT);
                break;
            case R.id.tv_refresh:
                loadUrl(mWebView.getUrl());
                break;
            case R.id.tv_wx_circle:
                ShareUtils.shareWithoutSurface(this, mShareContent, null, MFSnsShare.SHARE_WECHAT_FRIEND);
                break;
            case R.id.tv_sina:
                ShareUtils.shareWithoutSurface(this, mShareContent, null, MFSnsShare.SHARE_SINA);
                break;
            case R.id.tv_qq:
                ShareUtils.shareWithoutSurface(this, mShareContent, null, MFSnsShare.SHARE_TENCENT);
                break;
            case R.id.tv_copy_link:
                // A successful copy also records the address with ShoppingApplication.
                boolean b = ClipboardUtils.copyToClipboard(mContext, mWebView.getUrl());
                if (b) {
                    ToastUtils.showShort("链接已复制");
                    ShoppingApplication.addCopyUrl(mWebView.getUrl());
                } else {
                    ToastUtils.showShort("复制失败");
                }
                break;
            case R.id.tv_open_out:
                URIUtils.gotobrowser(mContext, mWebView.getUrl());
                break;
        }
        // Runs after every id, including the background and cancel, which have no case of their
        // own.
        animationDown();
    }

    public void animationUp() {
        Animation mTranslateAnimationUp = AnimationUtils.loadAnimation(mContext, R.anim.bottom_fade_in);
        mTranslateAnimationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon bounce starts 100 ms after the slide-in begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation();
                    }
                }, 100);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Dropping the listener before clearing keeps a slide-out still running from a quick reopen
        // from hiding the panel when it ends.
        Animation running = mShareView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        mShareView.clearAnimation();
        mShareView.setAnimation(mTranslateAnimationUp);
        mTranslateAnimationUp.start();
    }

    public void animationDown() {
        Animation mTranslateAnimationDown = AnimationUtils.loadAnimation(mContext,R.anim.bottom_fade_out);
        mShareView.clearAnimation();
        mShareView.setAnimation(mTranslateAnimationDown);
        mTranslateAnimationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits until the slide-out finishes, so the sheet stays visible while it
                // animates.
                mShareView.setVisibility(View.GONE);
                mShareBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTranslateAnimationDown.start();
    }

    private void animation() {
        // Durations grow by 50 ms per icon, from 300 for the first to 600 for the last, so the
        // icons settle one after another.
        tranY(findViewById(R.id.tv_wx_friend), 300);
        tranY(findViewById(R.id.tv_wx_circle), 350);
        tranY(findViewById(R.id.tv_sina), 400);
        tranY(findViewById(R.id.tv_qq), 450);
        tranY(findViewById(R.id.tv_copy_link), 500);
        tranY(findViewById(R.id.tv_refresh), 550);
        tranY(findViewById(R.id.tv_open_out), 600);
    }

    private void tranY(View view, long duration) {
        if (view != null) {
            // Moves the view up 30 pixels and back to rest over the given duration; a null view is
            // skipped.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "TranslationY", 0f, -30f, 0f);
            translationY.setDuration(duration);
            translationY.start();
        }
    }

}
