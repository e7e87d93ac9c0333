/*
 * Small View animations driven by ValueAnimator update listeners that set the view's properties on
 * each frame. supportAnim and unsupportAnim rock a view from 15 to -30 and back to 0 degrees over
 * 500 ms, pivoting on opposite side edges. addWishAnim makes a view grow and fade out once when it
 * becomes selected.
 */
package cn.com.melneria.shopping.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimUtils {

    /**
     * 支持动画效果
     *
     * @param view
     */
    public static void supportAnim(final View view) {
        // This is the static ValueAnimator.ofFloat reached through ObjectAnimator, so no target or
        // property is bound; the listener below applies each value itself.
        ValueAnimator animator = ObjectAnimator.ofFloat(
                new float[]{15f, -30f, 0f}).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // The pivot sits on the left padding edge at mid height and is set on every frame
                // from the current measured size.
                view.setPivotX(view.getPaddingLeft());
                view.setPivotY(view.getMeasuredHeight() / 2);
                view.setRotation(value);
            }
        });
        animator.start();
    }

    /**
     * 不支持动画效果
     *
     * @param view
     */
    public static void unsupportAnim(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(15, -30, 0).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Mirror of supportAnim: the pivot sits on the right edge inside the right
                // padding.
                view.setPivotX(view.getMeasuredWidth() - view.getPaddingRight());
                view.setPivotY(view.getMeasuredHeight() / 2);
                view.setRotation((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 心愿单的动画效果
     *
     * @param view
     */
    public static void addWishAnim(final View view, final boolean isSelected) {
        // Over 500 ms, scale grows from 1 to 2 while alpha falls from 0.5 to 0; the listener reads
        // both values by name.
        ValueAnimator va = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("scale", 1.0f, 2f),
                PropertyValuesHolder.ofFloat("alpha", 0.5f, 0f)).setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue("scale");
                float alpha = (float) animation.getAnimatedValue("alpha");
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setAlpha(alpha);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            // The view is shown when the animation starts and hidden when it ends, so it appears
            // only during the burst.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setSelected(isSelected);
                view.setVisibility(View.VISIBLE);
            }
        });
        // When isSelected is false the animator is never started, so neither listener runs and the
        // view's selected state and visibility stay as they were.
        if (isSelected) {
            va.start();
        }
    }
}
