/*
 * Starts screens from a Context or Activity. The generic helpers take either a ready Intent or a
 * target class plus an optional Bundle, and do nothing when the context or the target is null. The
 * class-based startActivity also sets FLAG_ACTIVITY_SINGLE_TOP. Each jump2 method builds an Intent
 * for one fixed detail screen, puts the id and other values in extras such as key_id and key_tag,
 * and starts it without a null check, so its context must be non-null.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.OperateListDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/**
 * 页面跳转工具类
 */
public class JumpUtils {

    /**
     * 页面跳转
     *
     * @param context
     * @param intent
     */
    public static void toActivity(Context context, Intent intent) {
        // A null context or intent makes this a silent no-op rather than an exception.
        if (context != null && intent != null)
            context.startActivity(intent);
    }

    /**
     * 页面跳转（带值回调）
     *
     * @param activity
     * @param intent
     * @param requestCode
     */
    public static void toActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity != null && intent != null)
            activity.startActivityForResult(intent, requestCode);
    }


    //页面跳转
    public static void startActivity(Context context, Class<?> clazz) {
        // Delegates with a null Bundle, so no extras are added.
        startActivity(context, clazz, null);
    }

    //页面跳转（带值回调）
    public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, int requestCode) {
        startActivityForResult(activity, clazz, null, requestCode);
    }


    /**
     * 页面跳转
     *
     * @param context
     * @param clazz
     * @param bundle
     */
    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        if (context != null && clazz != null) {
            Intent intent = new Intent(context, clazz);
            // With SINGLE_TOP, if the target activity is already at the top of the task, Android
            // delivers the intent to that instance through onNewIntent instead of creating a
            // second one. The for-result variant below does not set this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null)
                intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 页面跳转（带值回调）
     *
     * @param activity
     * @param clazz
     * @param bundle
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        if (activity != null && clazz != null) {
            Intent intent = new Intent(activity, clazz);
            // putExtras adds the bundle's entries to the intent. A null bundle leaves the intent
            // without extras.
            if (bundle != null)
                intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到商品详情
     *
     * @param context
     * @param skuId
     */
    public static void jump2ShopDetail(Context context, String skuId) {
        jump2ShopDetail(context, skuId, null);
    }


    /**
     * 跳转到商品详情
     *
     * @param context
     * @param skuId
     */
    public static void jump2ShopDetail(Context context, String skuId, String tag) {
        // The overloads chain: the two-argument form passes a null tag, and the three-argument
        // form passes scroll as false.
        jump2ShopDetail(context, skuId, tag, false);
    }


    /**
     * 跳转到商品详情
     *
     * @param context
     * @param skuId
     * @param scroll  是否滚动
     */
    public static void jump2ShopDetail(Context context, String skuId, String tag, boolean scroll) {
        // There is no null check here, so a null context throws instead of being skipped.
        Intent intent = new Intent(context, SkuDetailActivity.class);
        intent.putExtra("key_id", skuId);
        // A null tag adds no key_tag extra at all. key_scroll is always set, and the shorter
        // overloads default it to false.
        if (tag != null) {
            intent.putExtra("key_tag", tag);
        }
        intent.putExtra("key_scroll", scroll);
        context.startActivity(intent);
    }

    /**
     * 跳转到资讯详情
     *
     * @param context
     * @param newsId
     */
    public static void jump2NewsDetail(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("key_id", newsId);
        context.startActivity(intent);
    }


    /**
     * 跳转到导购清单详情
     *
     * @param context
     * @param listId
     */
    public static void jump2ListDetail(Context context, String listId) {
        Intent intent = new Intent(context, OperateListDetailActivity.class);
        intent.putExtra("key_id", listId);
        context.startActivity(intent);
    }

    /**
     * 跳转到导购清单详情
     *
     * @param context
     * @param listId
     */
    public static void jump2ListDetail(Context context, String listId, String tag) {
        Intent intent = new Intent(context, OperateListDetailActivity.class);
        intent.putExtra("key_id", listId);
        // Unlike jump2ShopDetail, the tag is put even when it is null, so key_tag is present with
        // a null value.
        intent.putExtra("key_tag", tag);
        context.startActivity(intent);
    }

    /**
     * 跳转到评测详情
     *
     * @param context
     * @param artId
     */
    public static void jump2EvaluateDetail(Context context, String artId) {
        Intent intent = new Intent(context, EvaluateDetailActivity.class);
        intent.putExtra("key_id", artId);
        context.startActivity(intent);
    }

    /**
     * 跳转到评测详情
     *
     * @param context
     * @param artId
     * @param tag
     */
    public static void jump2EvaluateDetail(Context context, String artId, String tag) {
        Intent intent = new Intent(context, EvaluateDetailActivity.class);
        intent.putExtra("key_id", artId);
        // Same as the shorter overload, plus key_tag, which is stored even when the tag is null.
        intent.putExtra("key_tag", tag);
        context.startActivity(intent);
    }

    /**
     * 跳转到广告详情
     *
     * @param context
     * @param adType
     */
    public static void jump2AdDetail(Context context, String title, String url, int adType) {
        Intent intent = new Intent(context, AdTerminalActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        // adType is sent as an int extra under key_from, next to the title and URL strings.
        intent.putExtra("key_from", adType);
        context.startActivity(intent);
    }
}
