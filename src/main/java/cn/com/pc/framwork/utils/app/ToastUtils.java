package cn.com.pc.framwork.utils.app;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast with the given text.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
