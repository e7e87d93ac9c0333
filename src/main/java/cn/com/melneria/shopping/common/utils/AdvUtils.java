/*
 * Fetches the advertising configuration and serves its ad slots from a saved copy. loadAdv stores
 * the raw response text in the default_pref preferences under key_adv_json. Each getter re-reads
 * and re-parses that string, takes one named sub-object and wraps it in an Adv. The getters
 * therefore see whatever the last successful load saved, and return null before any load has
 * succeeded. canShowHomePopAd builds on getHomePopAdv to decide whether the home pop-up may show
 * today.
 */
package cn.com.melneria.shopping.common.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.URLUtil;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.model.Adv;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvUtils {

    /**
     * 加载首页和启动页广告
     *
     * @param context
     */
    public static void loadAdv(final Context context) {
        HttpUtils.get(true, Urls.HOME_ADV, new HttpUtils.JSONCallback() {
            // A failed request leaves the previously saved JSON in place, so the getters keep
            // serving the older ads.
            @Override
            public void onFailure(int errorNo, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                LogUtils.e("cys", "广告数据:" + jsonObject.toString());
                // The raw response string is saved rather than the parsed object, so every getter
                // call parses it again.
                PreferencesUtils.setPreferences(context, "default_pref", "key_adv_json", pcResponse.getResponse());
            }
        });
    }

    /**
     * 获取首页小广告
     *
     * @param context
     * @return
     */
    public static Adv getHomeSmallAdv(Context context) {
        Adv adv = null;
        String jsonAdv = PreferencesUtils.getPreference(context, "default_pref", "key_adv_json", null);
        // Null means nothing has been saved yet, and text that cannot be parsed is logged and also
        // yields null. A missing homeAd key makes optJSONObject pass null to the Adv constructor;
        // the slot is not skipped.
        if (jsonAdv != null) {
            try {
                adv = new Adv(new JSONObject(jsonAdv).optJSONObject("homeAd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adv;
    }

    /**
     * 获取首页中间的弹层广告数据
     *
     * @param context
     * @return
     */
    public static Adv getHomePopAdv(Context context) {
        Adv adv = null;
        String jsonAdv = PreferencesUtils.getPreference(context, "default_pref", "key_adv_json", null);
        if (jsonAdv != null) {
            try {
                adv = new Adv(new JSONObject(jsonAdv).optJSONObject("homePopAd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adv;
    }

    /**
     * 获取启动页广告
     *
     * @param context
     * @return
     */
    public static Adv getLaunchAdv(Context context) {
        Adv adv = null;
        String jsonAdv = PreferencesUtils.getPreference(context, "default_pref", "key_adv_json", null);
        if (jsonAdv != null) {
            try {
                adv = new Adv(new JSONObject(jsonAdv).optJSONObject("launchAd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adv;
    }

    /**
     * 获取搜索广告
     *
     * @param context
     * @return
     */
    public static Adv getSearchAd(Context context) {
        Adv adv = null;
        String jsonAdv = PreferencesUtils.getPreference(context, "default_pref", "key_adv_json", null);
        if (jsonAdv != null) {
            try {
                adv = new Adv(new JSONObject(jsonAdv).optJSONObject("searchAd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adv;
    }

    /**
     * 获取首页焦点图
     *
     * @param context
     * @return
     */
    public static Adv getHomeFocusAd(Context context) {
        Adv adv = null;
        String jsonAdv = PreferencesUtils.getPreference(context, "default_pref", "key_adv_json", null);
        if (jsonAdv != null) {
            try {
                adv = new Adv(new JSONObject(jsonAdv).optJSONObject("homeFocusAd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adv;
    }

    /**
     * 获取导购列表顶部的大图广告
     *
     * @param context
     * @return
     */
    public static Adv getRectTopAd(Context context) {
        Adv adv = null;
        String jsonAdv = PreferencesUtils.getPreference(context, "default_pref", "key_adv_json", null);
        if (jsonAdv != null) {
            try {
                adv = new Adv(new JSONObject(jsonAdv).optJSONObject("recommendTopAd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return adv;
    }

    /**
     * 是否可以显示首页弹层广告
     *
     * @param activity
     * @return
     */
    public static boolean canShowHomePopAd(Activity activity) {
        Adv adv = getHomePopAdv(activity);
        //能拿到正常图片地址才显示，且每天只显示一次
        if (null != adv && URLUtil.isNetworkUrl(adv.image)) {
            // When no time has been recorded the default is 0, which never matches today, so the
            // first eligible check returns true. This method only reads the timestamp and does not
            // record a showing.
            long lastTime = PreferencesUtils.getPreference(activity, "default_pref", "key_home_pop_adv_time", 0L);
            return !TimeUtils.isSameDate(lastTime, System.currentTimeMillis());
        }
        return false;
    }
}
