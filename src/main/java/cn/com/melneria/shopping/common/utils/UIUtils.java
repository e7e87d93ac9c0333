package cn.com.melneria.shopping.common.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 界面工具：状态栏、刘海屏、从 Context 找 Activity、提示条动画、数字输入限制
 */
public class UIUtils {

    private static Handler sHandler;

    /**
     * Handler on the main thread.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /**
     * The Activity behind a (wrapped) Context, or null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * True when the screen of the context's Activity has a display cutout (Android P and up).
     */
    public static boolean hasCutout(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * light = true gives dark status bar icons for a light page (Android M and up).
     */
    public static void setLightStatusBar(Context context, boolean light) {
        Activity activity = scanForActivity(context);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Transparent status bar with the page drawn under it.
     */
    public static void setStatusBarTrans(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Short press effect on a tab icon: shrinks and springs back.
     */
    public static void startSelectorAnim(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f));
        set.setDuration(300);
        set.start();
    }

    /**
     * Lets the field take only a decimal number with at most decimalDigits digits after the point.
     */
    public static void formatNumInput(EditText editText, int decimalDigits) {
        final Pattern pattern = Pattern.compile("^\\d*(\\.\\d{0," + decimalDigits + "})?$");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                return pattern.matcher(result).matches() ? null : "";
            }
        }});
    }

    /**
     * Slides the view up into place over animDuration ms, keeps it showing for showDuration ms,
     * then slides it back down and hides it.
     */
    public static void showToastUpFromDown(View view, long animDuration, long showDuration) {
        showToast(view, 1.0f, animDuration, showDuration);
    }

    /**
     * Slides the view down into place over animDuration ms, keeps it showing for showDuration ms,
     * then slides it back up and hides it.
     */
    public static void showToastDownFromUp(TextView view, int animDuration, int showDuration) {
        showToast(view, -1.0f, animDuration, showDuration);
    }

    private static void showToast(final View view, final float fromY, final long animDuration, long showDuration) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(fromY, 0f, animDuration));
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() != View.VISIBLE) {
                    return;
                }
                view.startAnimation(slide(0f, fromY, animDuration));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.clearAnimation();
                        view.setVisibility(View.GONE);
                    }
                }, animDuration);
            }
        }, animDuration + showDuration);
    }

    private static Animation slide(float fromY, float toY, long duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Sets the text, showing an empty string for null.
     */
    public static void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }
}
