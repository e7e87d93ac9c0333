/*
 * Shows a full-screen pop-up advert, or tells the host to show a small advert instead when the
 * stored interaction time falls on today's date. show(Adv) keeps the link and title, checks that
 * time, and then either loads the image and opens or calls the small-ad callback with false.
 * Tapping the image logs an event, saves the time, opens the ad page for a result and closes the
 * dialog. Tapping close saves the time and plays a shrink-and-move animation; when it ends, the
 * view is reset, the dialog closes and both callbacks fire. The back key is consumed, so the user
 * closes the dialog only with these two taps.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.TimeUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.model.Adv;
import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;

public class HomePopAdDialog extends Dialog implements View.OnClickListener {

    private ImageView mAnimPopAdIv;
    private ImageView mAnimPopCloseIv;
    private String url;
    private String title;

    private OnCloseAnimFinishCallback mOnCloseAnimFinishCallback;
    /**
     * Fires only at the end of the close animation, after the dialog is dismissed. It does not
     * fire on the image-tap path.
     */
    public void setOnAnimFinishCallback(OnCloseAnimFinishCallback callback){
        mOnCloseAnimFinishCallback = callback;
    }

    private OnShowSmallAdCallback mShowSmallAdCallback;
    /**
     * The callback receives false when today's advert is skipped, and true after an image tap or
     * after the close animation.
     */
    public void setShowSmallAdCallback(OnShowSmallAdCallback callback){
        mShowSmallAdCallback = callback;
    }

    public interface OnCloseAnimFinishCallback {
        void onFinish();
    }

    public interface OnShowSmallAdCallback {
        void showSmallAd(boolean showSmallAdAnim);
    }

    public HomePopAdDialog(@NonNull Context context) {
        super(context, R.style.myDialog);
        setContentView(R.layout.dialog_home_pop_ad);
        initDialog();
        initView();
        initListener();
    }

    private void initView() {
        mAnimPopAdIv = (ImageView) findViewById(R.id.iv_pop_cover);
        mAnimPopCloseIv = (ImageView) findViewById(R.id.iv_pop_close);
    }

    private void initListener() {
        mAnimPopAdIv.setOnClickListener(this);
        mAnimPopCloseIv.setOnClickListener(this);
        //设置拦截物理返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back events with a repeat count of zero covers an ordinary press and
                // release, so back cannot cancel the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //开始处理拦截
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // FLAG_TRANSLUCENT_NAVIGATION exists only from KitKat onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置导航栏半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // onStart runs on each show, so the height is set to Env.screenHeight every time. The
        // fly-out offsets are computed from the same value.
        lp.height = Env.screenHeight;
        window.setAttributes(lp);
    }

    public void show(Adv adv) {
        Activity activity = UIUtils.scanForActivity(getContext());
        //未获得Activity或Activity正在结束时 直接返回
        if (activity == null || activity.isFinishing()) {
            return;
        }
        url = adv.url;
        title = adv.title;
        // The time is written only when the image or the close button is tapped. Merely displaying
        // the advert does not suppress it, so each call shows it again until one of those taps
        // happens.
        long lastAdTime = PreferencesUtils.getPreference(activity, "default_pref", "key_home_pop_adv_time", 0L);
        boolean isSameDate = TimeUtils.isSameDate(lastAdTime, System.currentTimeMillis());
        if (!isSameDate) {
            ImageLoadUtils.load(adv.image, mAnimPopAdIv);
            show();
        } else if (mShowSmallAdCallback != null) {
            mShowSmallAdCallback.showSmallAd(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_cover:
                //统计广告点击事件
                MFEvent.onEvent(getContext(), 10957, String.format("url=%s;", url));
                //记录时间，下次不显示
                PreferencesUtils.setPreferences(getContext(), "default_pref", "key_home_pop_adv_time", System.currentTimeMillis());
                //跳转广告页
                Bundle bundle = new Bundle();
                bundle.putString("key_url", url);
                bundle.putString("key_title", title);
                bundle.putInt("key_from", 1);
                // The ad page is started for a result with request code 13 and gets the url, the
                // title and a source marker of 1.
                JumpUtils.startActivityForResult(UIUtils.scanForActivity(getContext()), AdTerminalActivity.class, bundle, 13);
                // The host is told to show the small advert with its animation before this dialog
                // closes.
                if (mShowSmallAdCallback != null) {
                    mShowSmallAdCallback.showSmallAd(true);
                }
                dismiss();
                break;
            // The close button is hidden first so it cannot be tapped again during the animation.
            case R.id.iv_pop_close:
                //统计广告关闭事件
                MFEvent.onEvent(getContext(), 10958);
                //隐藏关闭按钮
                v.setVisibility(View.GONE);
                //记录时间，下次不显示
                PreferencesUtils.setPreferences(getContext(), "default_pref", "key_home_pop_adv_time", System.currentTimeMillis());
                //播放退出动画
                updatePopAdLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        //仅在显示时才关闭
        if (isShowing()) {
            // Both the image tap and the end of the animation call dismiss, and this check makes a
            // call on an already closed dialog do nothing.
            super.dismiss();
        }
    }

    /**
     * Shrinks the advert image toward a 50 dip square and moves it off-centre. For example, at
     * density 3 on a 1080x1920 screen, dip50 is 150 px. That gives transX = (1080-150)*0.5 - 27 =
     * 438 and transY = (1920-150)*0.5 - 360 = 525, and a 600 px wide drawable scales its width by
     * 150/600 = 0.25.
     */
    private void updatePopAdLocation() {
        int dip50 = DisplayUtils.dip2px(getContext(), 50);
        // Scale factors that bring the drawable down to a 50 dip square; a null drawable keeps
        // the scale at 1 so only the move plays.
        float endWidthRatio = mAnimPopAdIv.getDrawable() == null ? 1.0f : (float) dip50 / mAnimPopAdIv.getDrawable().getIntrinsicWidth();
        float endHeightRatio = mAnimPopAdIv.getDrawable() == null ? 1.0f : (float) dip50 / mAnimPopAdIv.getDrawable().getIntrinsicHeight();
        float transX = (Env.screenWidth - dip50) * 0.5f - DisplayUtils.dip2px(getContext(), 9);
        float transY = (Env.screenHeight - dip50) * 0.5f - DisplayUtils.dip2px(getContext(), 120);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mAnimPopAdIv, "scaleX", 1, endWidthRatio);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mAnimPopAdIv, "scaleY", 1, endHeightRatio);
        ObjectAnimator transXAnim = ObjectAnimator.ofFloat(mAnimPopAdIv, "translationX", 0, transX);
        ObjectAnimator transYAnim = ObjectAnimator.ofFloat(mAnimPopAdIv, "translationY", 0, transY);
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the axes that actually shrink are animated. Their scaling plays first (both
        // together when both shrink), and the two moves start once it finishes. If neither ratio
        // is below 1, for example when there is no drawable, only the move plays.
        if (endWidthRatio < 1.0f && endHeightRatio < 1.0f) {
            animatorSet.play(scaleXAnim).with(scaleYAnim).before(transYAnim).before(transXAnim);
        } else if (endWidthRatio < 1.0f) {
            animatorSet.play(scaleXAnim).before(transYAnim).before(transXAnim);
        } else if (endHeightRatio < 1.0f) {
            animatorSet.play(scaleYAnim).before(transYAnim).before(transXAnim);
        } else {
            animatorSet.play(transYAnim).with(transXAnim);
        }
        // The duration set on the AnimatorSet applies to every child, so a shrink followed by a
        // move takes about two seconds in total.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //属性设置
                mAnimPopAdIv.setScaleX(1.0f);
                mAnimPopAdIv.setScaleY(1.0f);
                mAnimPopAdIv.setTranslationX(0);
                mAnimPopAdIv.setTranslationY(0);
                //  关闭对话框
                HomePopAdDialog.this.dismiss();

                if (mShowSmallAdCallback != null) {
                    mShowSmallAdCallback.showSmallAd(true);
                }
                if (mOnCloseAnimFinishCallback != null) {
                    mOnCloseAnimFinishCallback.onFinish();
                }
            }
        });
        animatorSet.start();
    }
}
