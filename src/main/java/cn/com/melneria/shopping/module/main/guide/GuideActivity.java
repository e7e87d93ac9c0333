/*
 * Shows a full-screen sequence of guide images passed as drawable ids, moving to the next image on
 * every touch-down and closing after the last one. show puts the ids and the isGif flag into the
 * intent and can register a static callback that fires when the guide is dismissed. loadImage lays
 * out the current image. In GIF mode it hides the four overlay views and plays the GIF once,
 * anchored at the bottom; otherwise it shows a static image and arranges the top, left, right and
 * bottom overlay views for that particular drawable.
 */
package cn.com.melneria.shopping.module.main.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;

public class GuideActivity extends AppCompatActivity {

    /**
     * 显示的图片ID集合
     */
    private int[] mImageIds;

    /**
     * 展示图片控件
     */
    private ImageView mGuideImageView;

    /**
     * 第几张图片
     */
    private int currPosition;

    /**
     * 回调
     */
    private static GuideUtils.Callback mCallback;

    private boolean isGif = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // A missing "isGif" extra falls back to false, replacing the field's initial true.
        mImageIds = getIntent().getIntArrayExtra("ids");
        isGif = getIntent().getBooleanExtra("isGif", false);
        mGuideImageView = findViewById(R.id.iv_img);
        // The first image, at index 0, is shown before any touch.
        loadImage();
        UIUtils.setStatusBarTrans(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public static void show(Activity activity, int[] imageIds, boolean isGif, GuideUtils.Callback callback) {
        // Stored in a static field so the new activity instance can reach it; it stays set until
        // another call replaces it.
        show(activity, imageIds, isGif);
        mCallback = callback;
    }

    public static void show(Activity activity, int[] imageIds, boolean isGif) {
        mCallback = null;
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra("ids", imageIds);
        intent.putExtra("isGif", isGif);
        // CLEAR_TOP clears any activities above an existing GuideActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down moves forward one image. With three ids, the third tap makes
        // currPosition 3, which ends the guide and fires the callback.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currPosition++;
            if (currPosition < mImageIds.length) {
                loadImage();
            } else {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                if (mCallback != null)
                    mCallback.onDismiss();
            }
        }
        // The touch event still reaches the views after the position changes.
        return super.dispatchTouchEvent(ev);
    }

    private void loadImage() {
        if (isGif) {
            int resId = mImageIds[currPosition];
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.color_333333));
            findViewById(R.id.view_top).setVisibility(View.GONE);
            findViewById(R.id.view_bottom).setVisibility(View.GONE);
            findViewById(R.id.view_right).setVisibility(View.GONE);
            findViewById(R.id.view_left).setVisibility(View.GONE);

            // These values are ConstraintLayout constants: 0 is the parent and -1 is unset. The
            // image drops its top links, centers between the parent's sides and wraps its content
            // (-2).
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mGuideImageView.getLayoutParams();
            // Only this animation sits above the bottom tab bar, which is shown for it; every
            // other GIF ends at the parent's bottom.
            if (resId == R.drawable.amin_collection_succeed) {
                findViewById(R.id.ll_bottom_tab).setVisibility(View.VISIBLE);
                lp.bottomToTop = R.id.ll_bottom_tab;
            } else {
                lp.bottomToBottom = 0;
                findViewById(R.id.ll_bottom_tab).setVisibility(View.GONE);
            }

            lp.topToBottom = -1;
            lp.topToTop = -1;
            lp.leftToLeft = 0;
            lp.rightToRight = 0;
            lp.width = -2;
            lp.height = -2;
            mGuideImageView.setLayoutParams(lp);
            // FIT_END keeps the scaled image against the bottom of its bounds.
            mGuideImageView.setScaleType(ImageView.ScaleType.FIT_END);

            // The GIF plays once and the completion listener does nothing, so moving on still
            // waits for a touch.
            ImageLoadUtils.loadOneTimeGif(this, resId, mGuideImageView, new ImageLoadUtils.GifListener() {
                @Override
                public void gifPlayComplete() {
                }
            });
        } else {
            View top = findViewById(R.id.view_top);
            mGuideImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // view_top gets the translucent color_80Black tint. It and the other overlay views are
            // reused, so changes made here carry into later images unless they are set again.
            top.setBackgroundColor(getResources().getColor(R.color.color_80Black));
            findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
            int resId = mImageIds[currPosition];
            // These three guides mask the left side only. The price-down guide masks both sides
            // under a 177 dp top bar, and all other guides mask the right side only.
            if (resId == R.drawable.ic_my_collection_guide || resId == R.drawable.ic_shop_search_filter_guide || resId == R.drawable.ic_coupon_search_guide) {
                findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                findViewById(R.id.view_right).setVisibility(View.GONE);
            } else if (resId == R.drawable.ic_price_down_guide) {
                top.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) top.getLayoutParams();
                lp.height = DisplayUtils.dip2px(this, 177);
                top.setLayoutParams(lp);
                findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                findViewById(R.id.view_right).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.view_left).setVisibility(View.GONE);
                findViewById(R.id.view_right).setVisibility(View.VISIBLE);
            }

            // For these guides view_top is collapsed to zero height; it stays visible on a screen
            // with a cutout and is gone otherwise.
            if (resId == R.drawable.ic_my_collection_guide || resId == R.drawable.ic_coupon_search_guide || resId == R.drawable.ic_shop_search_filter_guide
                    || resId == R.drawable.ic_home_history_price_guide) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) top.getLayoutParams();
                boolean hasCount = UIUtils.hasCutout(this);
                if (hasCount) {
                    top.setVisibility(View.VISIBLE);
                    lp.height = 0;
                } else {
                    lp.height = 0;
                    top.setVisibility(View.GONE);
                }
                top.setLayoutParams(lp);
                LogUtils.e("cys", "hasCount:" + hasCount);
            }
            mGuideImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mGuideImageView.setImageResource(resId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the guide with the same fade as the last tap, but it does not call
        // mCallback.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
