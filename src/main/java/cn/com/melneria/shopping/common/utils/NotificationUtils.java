/*
 * Checks whether the app may post notifications, spaces out prompts about it with a time kept in
 * the "default_pref" preferences, and opens the system settings. isMoreThanByDay reads the time
 * that setLastTipNotificationLong writes, so prompts are spaced only if that setter runs each time
 * a prompt is shown.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import cn.com.pc.framwork.utils.app.PreferencesUtils;

/**
 * 通知权限：是否开启、提示的间隔、打开系统设置
 */
public class NotificationUtils {

    /**
     * Key for both the read and the write of the last prompt time, in milliseconds.
     */
    private static final String KEY_LAST_TIP = "key_last_tip_notification";

    public static boolean isHaveNotificationAuthority(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True when at least the given number of days have passed since the last tip, or there was no
     * tip yet.
     */
    public static boolean isMoreThanByDay(Context context, int days) {
        // The default 0L for a time never stored makes the difference the whole current epoch
        // time, so the first check returns true.
        long last = PreferencesUtils.getPreference(context.getApplicationContext(), "default_pref", KEY_LAST_TIP, 0L);
        // Example: days = 7 gives 7 * 24 * 3600 * 1000L = 604,800,000 ms.
        return System.currentTimeMillis() - last >= days * 24 * 3600 * 1000L;
    }

    public static void setLastTipNotificationLong(Context context) {
        PreferencesUtils.setPreferences(context.getApplicationContext(), "default_pref", KEY_LAST_TIP,
                System.currentTimeMillis());
    }

    /**
     * Opens this app's notification settings (its details page before Android O).
     */
    public static void goToSetNotification(Context context) {
        Intent intent;
        // Android O and up have a per-app notification screen that takes the package as an extra;
        // older versions open the app details page, chosen by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed because the context may be a non-Activity context, from which Android refuses to
        // start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
