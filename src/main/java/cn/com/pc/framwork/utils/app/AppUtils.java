package cn.com.pc.framwork.utils.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App information: version code and name, the name of a process, and the package named in a url.
 */
public final class AppUtils {

    private static final Pattern PKG_PARAM = Pattern.compile("[?&]pkg=([^&#]*)");

    private AppUtils() {
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * The name of the running process with this pid, or null when it is not found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The value of the url's "pkg" parameter, the package of the app the link opens, or null.
     */
    public static String getApkPackage(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = PKG_PARAM.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }
}
