/*
 * Static helpers that ask the system about apps. They report whether this app has tasks, whether
 * another package is installed or launchable, and can launch it; they also encode URIs and read
 * the status bar height. Each helper works only on the Context or Activity passed in and keeps no
 * state.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * 应用相关工具：编码、运行状态、其它应用的安装与启动、状态栏高度
 */
public class AppUtils {

    public static String uriEncode(String str) {
        // Uri.encode percent-encodes everything except letters, digits and the marks -_.!~*'().
        return Uri.encode(str);
    }

    /**
     * True while the app has a task (an activity stack) in the system.
     */
    public static boolean isRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getAppTasks lists only this app's own tasks, so any entry means an activity stack
        // exists, even one in the background.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        return tasks != null && !tasks.isEmpty();
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks for basic info only; a missing package shows up as the exception.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the package is installed and can be launched.
     */
    public static boolean isExistApp(Activity activity, String packageName) {
        // Being installed is not enough: a package with no launcher activity returns no launch
        // intent.
        return isInstalled(activity, packageName)
                && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isCurrentAppPackage(Activity activity, String packageName) {
        // A null packageName gives false.
        return activity.getPackageName().equals(packageName);
    }

    public static void startApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK starts the other app in its own task instead of on this app's stack.
            // Nothing happens when the package has no launch intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Status bar height in px from the system dimension, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
