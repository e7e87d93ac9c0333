/*
 * Runs the app's startup work and a separate user id registration. init starts four jobs in
 * sequence without waiting for any of them: ad loading, a home-category GET whose response is not
 * handled here, copying the bundled app_config.json asset into the default_pref preferences on a
 * background thread, and a hot-search-word request whose JSON is cached in the same preferences.
 * init returns before these finish, so code that reads app_config or key_global_search right after
 * it may find the previous value or none. getLocalUid posts the user's profile only while no
 * global uid is stored.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.Urls;

import com.imofan.android.basic.Mofang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * @desc 初始化工具类
 */
public class InitUtils {

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {

        // 加载广告
        AdvUtils.loadAdv(context);

        // No callback is passed, so this method does not consume the response.
        HttpUtils.get(false, Urls.HOME_CATEGORY, null);

        // 从 asset 里面加载app_config.json 存到本地
        loadLocalConfig(context);

        // 获取搜索关键字
        getGlobalSearchText(context);
    }

    /**
     * 获取本地UID
     *
     * @param context
     */
    public static void getLocalUid(final Context context) {

        String uid = AccountUtils.getGlobalUid();

        // A stored uid means registration already succeeded. The request is sent only while the
        // uid is empty, so a failed attempt is retried on the next call.
        if (StringUtils.isEmpty(uid)) {
            Map<String, String> bodyMap = new HashMap<>();
            // Profile choices are read from SelHelper by key. The keys age, sex, expenses and tag
            // become form fields with the same names.
            bodyMap.put("age", SelHelper.selHelper.getSelByKey(context, "age"));
            bodyMap.put("sex", SelHelper.selHelper.getSelByKey(context, "sex"));
            bodyMap.put("expenses", SelHelper.selHelper.getSelByKey(context, "expenses"));
            bodyMap.put("tag", SelHelper.selHelper.getSelByKey(context, "tag"));
            bodyMap.put("model", Build.BRAND);
            // The push client id is optional. The token field is left out entirely when
            // Env.pushCid is null or empty, rather than sent blank.
            if (!TextUtils.isEmpty(Env.pushCid)) {
                bodyMap.put("token",Env.pushCid);
            }
            bodyMap.put("version", "v1");
            bodyMap.put("devId", Mofang.getDevId(context));

            HttpUtils.post(Urls.LOCAL_UID, null, bodyMap, new HttpUtils.JSONCallback() {
                @Override
                public void onFailure(int code, Exception exception) {
                }

                @Override
                public void onSuccess(JSONObject object, HttpManager.PCResponse response) {
                    // optString returns an empty string when uid is absent, and that empty string
                    // is what gets saved.
                    AccountUtils.saveGlobalUid(object.optString("uid"));
                }
            });
        }
    }

    /**
     * 加载本地配置文件
     *
     * @param context
     */
    private static void loadLocalConfig(final Context context) {

        // A new executor is created on every call and shut down once its task has been submitted.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();

        // 开启子线程解析本地
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream;
                try {
                    // The asset is copied through a 1024-byte buffer into memory. It is then
                    // stored whole as one string under app_config in the default_pref file.
                    inputStream = context.getAssets().open("app_config.json");
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        // Bytes are collected first and decoded once with the default charset, so a
                        // multi-byte character split across a 1024-byte boundary stays whole.
                        outputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    PreferencesUtils.setPreferences(context, "default_pref", "app_config", outputStream.toString());
                } catch (IOException e) {
                    // On a read error nothing is written, so the preference keeps whatever it held
                    // before.
                    e.printStackTrace();
                }
            }
        });
        // shutdown lets the task already submitted run to the end and only stops the executor from
        // accepting new ones. The copy therefore still runs after this method returns.
        threadPool.shutdown();

    }

    /**
     * 获取全局搜索词
     *
     * @param context
     */
    private static void getGlobalSearchText(final Context context) {
        HttpUtils.get(false, Urls.HOT_SEARCH_HOTWORD, null, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception exception) {
            }

            @Override
            public void onSuccess(JSONObject object, HttpManager.PCResponse response) {
                // The whole response object is stored as JSON text. On failure nothing is written,
                // and the previously cached words stay.
                PreferencesUtils.setPreferences(context.getApplicationContext(), "default_pref", "key_global_search", object.toString());
            }
        });
    }



}
