/*
 * Builds two 500 ms slide animations. moveToViewBottom shifts a view 660 pixels down from its
 * place with fill disabled. moveToViewLocation slides it up into its place from one view-height
 * below.
 */
package cn.com.melneria.shopping.common.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */

public class AnimationUtil {

    private static final String TAG = AnimationUtil.class.getSimpleName();

    public static TranslateAnimation moveToViewBottom() {

        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 660.0f);
        mHiddenAction.setDuration(500);
        mHiddenAction.setFillEnabled(false);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLocation() {
        // RELATIVE_TO_SELF 1.0 equals the view's own height, so the starting offset follows the
        // view's size.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
}
