package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.melneria.shopping.ShoppingApplication;

public class ToastUtils {

    private static Handler mHandler;

    /**
     * A single Toast is reused, so a new message replaces the visible one instead of queueing
     * behind it.
     */
    private static Toast toast;

    /**
     * 显示扩展Toast
     *
     * @param text 显示的文本
     */
    public static synchronized void showLong(String text) {
        if (!StringUtils.isEmpty(text)) {
            show(ShoppingApplication.mAppContext, text, Toast.LENGTH_LONG);
        }
    }

    public static synchronized void showShort(String text) {
        if (!StringUtils.isEmpty(text)) {
            show(ShoppingApplication.mAppContext, text, Toast.LENGTH_SHORT);
        }

    }

    /**
     * The context is used only when a Toast is made. Later calls reuse that Toast, unless showCenter
     * centred it, and change only its text and duration.
     */
    public static synchronized void show(Context context, String text, int duration) {
        if (context != null) {
            try {
                if (toast == null || toast.getGravity() == Gravity.CENTER) {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(context, text, duration);
                } else {
                    toast.setText(text);
                    toast.setDuration(duration);
                }
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示toast, 内容居中
     *
     * @param context
     * @param text
     * @param duration
     */
    public static synchronized void showCenter(Context context, String text, int duration) {
        if (context != null) {
            try {
                if (toast == null) {
                    toast = Toast.makeText(context, text, duration);
                } else {
                    toast.setText(text);
                    toast.setDuration(duration);
                }
                // The gravity stays on the shared Toast; show() makes a fresh Toast when it finds
                // it centred.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every pending message on the shared handler, which stops any repeat loop started by
     * showToast.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The duration is clamped to at least 2000 ms; anything from 2001 to 3500 becomes 3500.
     * Example: 1500 becomes 2000, giving an immediate toast plus two repeats a second apart.
     */
    public void showToast(final String text, long duration) {
        final long d;
        if (duration <= 2000) {
            d = 2000;
        } else if (duration > 3500) {
            d = duration;
        } else {
            d = 3500;
        }

        Handler.Callback callback = new Handler.Callback() {

            long remainder = d;

            @Override
            public boolean handleMessage(Message msg) {
                boolean result = false;
                if (msg.what == 1) {
                    result = true;
                    showShort(text);

                    if (remainder >= 1000) {
                        remainder -= 1000L;
                        mHandler.sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        mHandler.removeMessages(1);
                    }
                }
                return result;
            }
        };
        // Each call replaces the handler and its callback, dropping messages left by an earlier
        // call, so the new text and remaining time are used.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler(callback);
        mHandler.sendEmptyMessage(1);
    }
}
