/*
 * Sets up process-wide state when the app starts and keeps static lists that other code shares.
 * onCreate stores the application context, fills Env with the package name, version and screen
 * size, prepares HTTP, image loading and InitUtils, and then registers ParseLinkDialogCallback for
 * every activity's lifecycle. copyUrls, tasks and existDialogs are static, so any caller in the
 * process reads and changes the same lists.
 */
package cn.com.melneria.shopping;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.com.melneria.shopping.callback.ParseLinkDialogCallback;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.InitUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

/**
 * @desc 应用入口：初始化网络、图片加载和全局状态
 */
public class ShoppingApplication extends Application {

    /**
     * Set in onCreate and null before then, so static readers must run after the application has
     * been created.
     */
    public static Context mAppContext;

    /**
     * 应用内自己复制的链接，剪贴板检测时跳过
     */
    public static List<String> copyUrls = new ArrayList<>();

    private static List<Activity> tasks = new LinkedList<>();

    private static List<DialogInterface> existDialogs = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        Env.init(this);
        // the app's version and screen, read by the personal center, about-us and the layouts
        try {
            android.content.pm.PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Env.versionName = info.versionName;
            Env.versionCode = info.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // If the lookup fails, versionName and versionCode keep whatever values Env held
            // before.
            e.printStackTrace();
        }
        Env.packageName = getPackageName();
        Env.density = getResources().getDisplayMetrics().density;
        Env.screenWidth = getResources().getDisplayMetrics().widthPixels;
        Env.screenHeight = getResources().getDisplayMetrics().heightPixels;
        new HttpManager.Builder(this).build();
        ImageLoader.init(this);
        InitUtils.init(this);
        registerActivityLifecycleCallbacks(new ParseLinkDialogCallback());
    }

    public static void addCopyUrl(String url) {
        // Null urls and urls already in the list are skipped, so each url is stored at most once.
        if (url != null && !copyUrls.contains(url)) {
            copyUrls.add(url);
        }
    }

    public static void add2Task(Activity activity) {
        // There is no duplicate check here: adding the same activity twice stores it twice, and
        // removeFromTask takes out only the first copy.
        tasks.add(activity);
    }

    public static void removeFromTask(Activity activity) {
        tasks.remove(activity);
    }

    public static void add2ExistDialog(DialogInterface dialog) {
        existDialogs.add(dialog);
    }

    public static void removeFromExistDialog(DialogInterface dialog) {
        existDialogs.remove(dialog);
    }

    /**
     * 关闭所有正在显示的链接解析弹窗
     */
    public static void dismissParseLinkDialog() {
        // The loop runs over a copy, so a dismiss callback that calls removeFromExistDialog
        // changes the real list rather than the one being iterated. The clear afterwards empties
        // the list either way.
        for (DialogInterface dialog : new ArrayList<>(existDialogs)) {
            dialog.dismiss();
        }
        existDialogs.clear();
    }
}
