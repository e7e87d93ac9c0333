/*
 * Keeps process-wide mutable state in public static fields: unread and update flags, a push id,
 * screen sizes, cached links, version and device info, and a download directory. init fills
 * downloadDir, the SelHelper configuration, deviceModel and statusBarHeight from a Context. Every
 * other field keeps its Java default (false, null or 0) or its initializer until some code assigns
 * it directly.
 */
package cn.com.melneria.shopping.common.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.common.utils.SelHelper;

import java.io.File;
import java.lang.reflect.Field;

public class Env {

    public static boolean hasUnReadMsg = false;

    public static boolean hasSubUpdate = false;     //降价城有订阅更新

    public static boolean hasPriceDownMsg = false;     //降价城有降价更新

    public static String pushCid;      //推送ID

    public static boolean isMainEntered = false;

    public static String userApp = "PCONLINE_YUEXUAN_ANDR";
    public static String schema = "pconlineshopping://";
    public static String platform = "android";

    public static String sdName = "pcshopping";
    public static String picPath = "pcshoping_picture";
    public static String selConfig;
    public static float density;
    public static File downloadDir;

    public static String versionName;
    public static int versionCode;
    public static String deviceModel;
    public static String packageName;
    public static int screenWidth;
    public static int screenHeight;
    public static int mainTabHeight;

    public static int statusBarHeight;


    // 跳转到webview时暂时缓存一下链接
    public static String lastParseUrl;

    // 复制的链接（历史价格搜索页的链接搜索）
    public static String copyLink;

    public static final int RELEASE = 1; //线上
    public static final int DEVELOP = 2; //开发
    public static final int TEST = 3; //内网测试用

    public static final String CHARSET = "UTF-8";

    public static void init(Context context) {
        // A null context leaves every field untouched, including statusBarHeight at 0.
        if (null == context) return;

        // Any exception from building the path or loading the config is swallowed. If getConfig
        // throws, downloadDir is already set and the steps below still run.
        try {
            downloadDir = new File(Environment.getExternalStorageDirectory(), sdName + "/" + picPath);
            SelHelper.getIntance(context).getConfig(context, null, -1);
        } catch (Exception e) {

        }

        String model = Build.MODEL;
        Env.deviceModel = AppUtils.uriEncode(model);

        statusBarHeight = getStatusBarHeight(context);


    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Reads the resource id from the status_bar_height field of com.android.internal.R$dimen
        // by reflection, then converts it to a pixel size. Any failure is printed and leaves 0.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }


    public static final String JD_APP_KEY = "YOUR_JD_APP_KEY";
    public static final String JD_KEY_SCRET = "YOUR_JD_APP_SECRET";

}
