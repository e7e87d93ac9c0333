/*
 * Shows one-time full-screen guide images and a recurring prompt asking for notification
 * permission. Each guide has its own boolean flag in the default_pref preferences. The flag is set
 * to true before GuideActivity is launched, so each guide appears at most once until resetKeyValue
 * clears all six flags. The context must be an Activity, because it is cast for
 * GuideActivity.show. The home guide comes first, and the notification prompt is only considered
 * on calls after that guide has been shown; canShowHomeGuide reports whether either one would
 * appear.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.dialog.SimpleDialog;
import cn.com.melneria.shopping.module.main.guide.GuideActivity;

public class GuideUtils {

    public interface Callback {
        void onDismiss();
    }

    /**
     * The first call sets the flag and shows the home price guide, and every later call goes to
     * notificationAuthority, so a single call never shows both.
     */
    public static void showHomePriceHistoryGuide(Context ctx) {
        boolean hasShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_home_price_down_guide", false);
        if (!hasShowed) {
            // Because the flag is written before the guide is shown, a second call made while the
            // guide is still open already sees true and does not launch it again.
            PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                    "key_home_price_down_guide", true);
            GuideActivity.show((Activity) ctx, new int[]{R.drawable.ic_home_history_price_guide}, false);
        } else {
            notificationAuthority(ctx);
        }
    }

    /**
     * Shows the dialog only when the app lacks notification permission and
     * NotificationUtils.isMoreThanByDay(ctx, 6) returns true. setLastTipNotificationLong is called
     * only after the dialog has been shown.
     */
    public static void notificationAuthority(Context ctx) {
        boolean haveNotificationAuthority = NotificationUtils.isHaveNotificationAuthority(ctx);
        if (!haveNotificationAuthority) {//没有通知权限才弹框, 并且间隔时间到了
            //间隔时间到了
            boolean moreThanByDay = NotificationUtils.isMoreThanByDay(ctx, 6);

            if (moreThanByDay) {
                // The positive view opens notification settings, the close view is registered with
                // a null listener, and touching outside the dialog does not cancel it.
                new SimpleDialog(ctx, R.layout.dialog_push_layout).setOnPositiveClick(R.id.view_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationUtils.goToSetNotification(ctx);
                    }
                }).setOnNegativeClick(R.id.iv_push_close, null).setCancelOnTouchOutside(false).show();
                NotificationUtils.setLastTipNotificationLong(ctx);
            }
        }
    }

    /**
     * Repeats the checks of showHomePriceHistoryGuide and notificationAuthority without calling
     * any show method: true if the home guide has not yet been shown, or if permission is missing
     * and the interval check passes.
     */
    public static boolean canShowHomeGuide(Context ctx) {
        boolean hasHomeGuideShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_home_price_down_guide", false);
        boolean haveNotificationAuthority = NotificationUtils.isHaveNotificationAuthority(ctx);
        boolean moreThanByDay = NotificationUtils.isMoreThanByDay(ctx, 6);
        return !hasHomeGuideShowed||(!haveNotificationAuthority&&moreThanByDay);
    }


    public static void showSkuCollectionListGuide(Context ctx) {
        boolean hasShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_mycollection_shop_list_guide", false);
        if (!hasShowed) {
            PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                    "key_mycollection_shop_list_guide", true);
            GuideActivity.show((Activity) ctx, new int[]{R.drawable.ic_my_collection_guide}, false);
        }
    }

    public static void showShopSearchFilterGuide(Context ctx) {
        boolean hasShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_shop_search_filter_guide", false);
        if (!hasShowed) {
            PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                    "key_shop_search_filter_guide", true);
            GuideActivity.show((Activity) ctx, new int[]{R.drawable.ic_shop_search_filter_guide}, false);
        }
    }


    public static void showCouponSearchGuide(Context ctx) {
        boolean hasShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_coupon_search_guide", false);
        if (!hasShowed) {
            PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                    "key_coupon_search_guide", true);
            // Chooses between two images of the same guide based on UIUtils.hasCutout.
            if (UIUtils.hasCutout(ctx)) {
                GuideActivity.show((Activity) ctx, new int[]{R.drawable.ic_coupon_search_guide}, false);
            } else {
                GuideActivity.show((Activity) ctx, new int[]{R.drawable.ic_coupon_search_guide_normal}, false);
            }
        } else {
            // On every call after the first, the soft keyboard opens; the first call shows the
            // guide instead.
            SoftInputUtils.openSoftInput((Activity) ctx);
        }
    }


    public static void showPriceDownGuide(Context ctx) {
        boolean hasShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_personal_price_push_guide", false);
        if (!hasShowed) {
            PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                    "key_personal_price_push_guide", true);
            GuideActivity.show((Activity) ctx, new int[]{R.drawable.ic_price_down_guide}, false);
        }
    }

    public static void showCollectSuccessGuide(Context ctx) {
        boolean hasShowed = PreferencesUtils.getPreference(ctx.getApplicationContext(), "default_pref",
                "key_collection_succeed_guide", false);
        if (!hasShowed) {
            PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                    "key_collection_succeed_guide", true);
            // The only guide launched with true as the last argument.
            GuideActivity.show((Activity) ctx, new int[]{R.drawable.amin_collection_succeed}, true);
        }
    }

    /**
     * 重置所有引导的已显示标记
     */
    public  static void resetKeyValue(Context ctx){
        // Sets all six flags back to false, so each guide shows again when it is next triggered,
        // and the home guide once more takes precedence over the notification prompt.
        PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                "key_home_price_down_guide", false);
        PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                "key_mycollection_shop_list_guide", false);
        PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                "key_shop_search_filter_guide", false);
        PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                "key_coupon_search_guide", false);
        PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                "key_personal_price_push_guide", false);
        PreferencesUtils.setPreferences(ctx.getApplicationContext(), "default_pref",
                "key_collection_succeed_guide", false);
    }

}
