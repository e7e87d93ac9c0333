/*
 * Clears and measures the app's HTTP and image caches, and reports their size as a megabyte
 * figure. clearCache empties the HTTP cache, the HTTP manager's URL store and the image loader
 * cache. getAllCacheSize adds the HTTP client's cache size to the image cache size.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 缓存操作工具类
 */
public class CacheUtils {
    public static void clearCache(Context cxt) {
        HttpManager.deleteCache();
        HttpManager.getInstance().clearUrls();
        ImageLoader.clearCache(cxt);
    }

    /**
     * 获取全部缓存大小
     *
     * @return
     */
    public static String getAllCacheSize(Context cxt) {
        long size = 0;

        long time = System.currentTimeMillis();
        try {
            // If reading the HTTP cache size throws, the error is logged and only the image cache
            // is counted.
            size += HttpManager.getInstance().getOkHttpClient().cache().size();
        } catch (IOException e) {
            e.printStackTrace();
        }
        size += ImageLoader.getCacheSize(cxt);
        // Converts bytes to megabytes rounded to one decimal: 1234567 bytes is 1.177 MB, times 10
        // rounds to 12, which gives "1.2M".
        float m = (float) (size / 1048576.0);//1024KB * 1024B = 1048576B
        m = Math.round(m * 10) / 10f;//保留一位小数

        // Logs how many milliseconds the measurement took.
        LogUtils.e(TAG, "" + (System.currentTimeMillis() - time));

        return m + "M";
    }

    /**
     * 获取WebView的缓存
     *
     * @param cxt
     */
    private static long getWebViewCache(Context cxt) {
        // Context.getDir creates the directory when it does not yet exist.
        File webviewCacheDir = cxt.getApplicationContext().getDir("webcache", 0);
        File webviewDbDir = cxt.getApplicationContext().getDir("webdb", 0);

        long size = 0;

        if (null != webviewCacheDir && webviewCacheDir.exists()) {
            size += webviewCacheDir.length();
        }
        if (null != webviewDbDir && webviewDbDir.exists()) {
            size += webviewDbDir.length();
        }

        return size;
    }

    /**
     * 获取内部缓存的大小
     *
     * @param cxt
     */
    private static long getInternalCache(Context cxt) {
        // 1.获取内部缓存目录getCacheDir()
        File cacheDirFile = cxt.getApplicationContext().getCacheDir();
        if (null != cacheDirFile && cacheDirFile.exists()) {
            return cacheDirFile.length();
        }

        return 0;
    }

    private static final String TAG = "CacheUtils";
}
