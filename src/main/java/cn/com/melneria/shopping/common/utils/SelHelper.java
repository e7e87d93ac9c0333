/*
 * Holds the user's launch selections (budget, age, sex, tags) as one JSON object in static state,
 * mirrored to preferences. It maps stored option indexes to display text using an option config
 * read from the asset user_select_config.json. getIntance must run first: through init it loads
 * the saved object and creates the single-thread executor that getConfig needs. getConfig then
 * fills Env.selConfig on that thread, and the text lookups, tag list and getConfigByType all parse
 * Env.selConfig, so they only return data once that load has finished. getSensitiveType combines
 * the stored age and budget into a 0/1 flag.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.model.SelModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelHelper {
    /**
     * Raw string last read from preferences by getAllSelJsonObject; the live state is
     * allJsonObject.
     */
    public static String allSelectJson = "";
    /**
     * In-memory selections shared by all callers; while null, setSelByKey does nothing and
     * getSelByKey returns an empty string.
     */
    public static JSONObject allJsonObject = null;
    public static SelHelper selHelper = null;
    public static final int SEL_HANDLER_CODE = 888;
    /**
     * Created by init; getConfig queues its asset read here, so loads run one at a time.
     */
    public static Executor singleThreadPool = null;
    public static final int OBJECT_0 = 0;
    public static final int OBJECT_1 = 1;
    public static final String SEL_SEX_PRE = "sel_sex_pre";
    public static final String SEL_SEX_KEY = "sel_sex_key";

    // 预算  年龄  性别  标签
    public static final String LAUNCH_SEL_PRE = "launch_sel_pre";
    public static final String LAUNCH_SEL_KEY = "launch_sel_key";

    public static final String EXPENCES_KEY = "expenses";
    public static final String AGE_KEY = "age";
    public static final String SEX_KEY = "sex";
    public static final String TAG_KEY = "tag";
    public static final String TAG_KEY_WOMEN = "tagWomen";

    /**
     * Lazily creates the shared instance; init runs only on the first call, so the context passed
     * on later calls is not used.
     */
    public static SelHelper getIntance(Context context) {
        if (selHelper == null) {
            selHelper = new SelHelper();
            init(context);
        }
        return selHelper;
    }

    public static void init(Context context) {
        allJsonObject = getAllSelJsonObject(context);
        singleThreadPool = Executors.newSingleThreadExecutor();
    }

    public void setAllSelct(Context context, String json) {
        if (context != null) {
            // Null or empty json is written as an empty string, which getAllSelJsonObject later
            // turns into an empty object; a null context writes nothing.
            if (!TextUtils.isEmpty(json)) {
                PreferencesUtils.setPreferences(context, LAUNCH_SEL_PRE, LAUNCH_SEL_KEY, json);
            } else {
                PreferencesUtils.setPreferences(context, LAUNCH_SEL_PRE, LAUNCH_SEL_KEY, "");
            }
        }
    }

    private static JSONObject getAllSelJsonObject(Context context) {
        try {
            allSelectJson = PreferencesUtils.getPreference(context, LAUNCH_SEL_PRE, LAUNCH_SEL_KEY, "");
            // Any blank, non-object or unparsable stored value yields a new empty JSONObject, so
            // after init allJsonObject is never null.
            if (!TextUtils.isEmpty(allSelectJson) && JsonTypeUtils.isJsonObject(allSelectJson)) {
                return new JSONObject(allSelectJson);
            }
        } catch (Exception e) {
            return new JSONObject();
        }
        return new JSONObject();
    }

    public String getAllSelectJson() {
        String json = "";
        try {
            if (allJsonObject != null) {
                json = allJsonObject.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    public synchronized void setSelByKey(Context context, String value, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                if (allJsonObject != null) {
                    // Memory is updated first, then the whole object is persisted, so preferences
                    // hold the full selection set; a null value removes the key, and JSON errors
                    // are swallowed.
                    allJsonObject.put(key, value);
                    setAllSelct(context, allJsonObject.toString());
                }
            } catch (Exception ex) {
            }
        }
    }

    public String getSelByKey(Context context, String key) {
        String json = null;
        // Returns null for a null context or empty key, an empty string for an unset key
        // (getString throws and the catch keeps the empty string), and otherwise the stored text.
        if (context != null && !TextUtils.isEmpty(key)) {
            json = "";
            try {
                if (allJsonObject != null) {
                    json = allJsonObject.getString(key);
                }
            } catch (Exception e) {
            }
        }
        return json;
    }

    /**
     * 获取选择配置文件
     */
    public void getConfig(final Context context, final Handler handler, final int what) {
        try {
            // Runs off the calling thread; if init has not run, singleThreadPool is null and the
            // outer catch drops the request without notice.
            singleThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 从文件读取json字符串
                        InputStream is = context.getAssets().open("user_select_config.json");
                        StringBuilder builder = new StringBuilder();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {
                            // The 1024-byte chunks are collected as bytes and decoded once
                            // after the whole file is read.
                            bos.write(buffer, 0, len);
                        }
                        is.close();
                        // new String decodes the collected bytes with the platform default
                        // charset.
                        builder.append(new String(bos.toByteArray()));

                        // The raw text is stored before parsing, so Env.selConfig is set even when
                        // it is not valid JSON; in that case the handler receives nothing.
                        Env.selConfig = builder.toString();
                        if (handler != null) {
                            JSONObject jsonObject = new JSONObject(builder.toString());
                            // The message code is SEL_HANDLER_CODE and obj is the parsed config,
                            // delivered on the handler's looper thread.
                            handler.sendMessage(handler.obtainMessage(SEL_HANDLER_CODE, jsonObject));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 获取对应选择选项配置文件
     *
     * @param key 选择标示(固定字符)
     */
    public LinkedHashMap<String, SelModel> getConfigByItem(String key, String json) {
        LinkedHashMap<String, SelModel> config = null;
        try {
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
                config = new LinkedHashMap<String, SelModel>();
                JSONObject jsonObject = new JSONObject(json);
                // A key missing from the config gives a null array, and its length() call throws,
                // so the catch returns the empty map created above; a blank json or key returns
                // null.
                JSONArray jsonArray = jsonObject.optJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = jsonArray.getJSONObject(i);
                    String index = js.optString("index");
                    String text = js.optString("text");
                    SelModel selModel = new SelModel();
                    selModel.setIndex(index);
                    selModel.setText(text);
                    // Entries are keyed by index in file order; a repeated index replaces the
                    // earlier model but keeps its first position.
                    config.put(selModel.getIndex(), selModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 获取对应选择选项配置文件
     *
     * @param key 选择标示(固定字符)
     */
    public List<SelModel> getConfigByType(String key) {
        List<SelModel> config = new ArrayList<SelModel>();
        try {
            // Reads Env.selConfig, so the list is empty until getConfig has finished; unlike the
            // map variant it keeps duplicate indexes, and any error returns an empty list.
            JSONObject jsonObject = new JSONObject(Env.selConfig);
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.getJSONObject(i);
                String index = js.optString("index");
                String text = js.optString("text");
                SelModel selModel = new SelModel();
                selModel.setIndex(index);
                selModel.setText(text);
                config.add(selModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 根据标志获取选择文字预览（预算等）
     */
    public String getConfigByItem(Context context, String key) {
        HashMap<String, SelModel> config = getConfigByItem(key, Env.selConfig);
        String selValue = "";
        String json = getSelByKey(context, key);
        if (config != null) {
            // The stored value for the key is an option index; a stored age of 2 returns the text
            // of the age entry with index 2, or an empty string if none matches.
            SelModel selModel = config.get(json);
            if (selModel != null) {
                selValue = selModel.getText();
            }
        }
        return selValue;
    }

    /*
    获取标签
     */
    public List<String> getTagConfig(Context context) {
        List<String> dataTagList = new ArrayList<>();
        String jsonTag = getSelByKey(context, TAG_KEY);
        // Tags are stored as comma-separated indexes: "1,3" yields the texts for indexes 1 and 3
        // in that order, skipping any index the config lacks.
        String[] tag = jsonTag.split(",");
        HashMap<String, SelModel> config = getConfigByItem(TAG_KEY, Env.selConfig);
        for (String s : tag) {
            if (config != null && config.get(s) != null)
                dataTagList.add(config.get(s).getText());
        }
        return dataTagList;
    }

    //0: 不敏感  1：敏感
    public static int getSensitiveType(Context context) {
        int sensitiveType = 0;
        try {
            if (context == null) return 0;
            // Unset or unrecognised values keep a score of 1 for both inputs.
            int expensesResult = 1;
            int ageResult = 1;
            // Also reassigns the static singleton field, creating and initialising it if needed.
            selHelper = SelHelper.getIntance(context);
            if (selHelper != null) {
                //年龄处理
                String age = selHelper.getSelByKey(context, SelHelper.AGE_KEY);
                if (!TextUtils.isEmpty(age)) {
                    if (age.equals("0") || age.equals("4")) ageResult = 1;
                    else if (age.equals("1")) ageResult = 2;
                    else if (age.equals("2")) ageResult = 4;
                    else if (age.equals("3")) ageResult = 3;
                }
                //预算处理
                String expenses = selHelper.getSelByKey(context, SelHelper.EXPENCES_KEY);
                if (!TextUtils.isEmpty(expenses)) {
                    if (expenses.equals("1")) expensesResult = 1;
                    else if (expenses.equals("2")) expensesResult = 2;
                    else if (expenses.equals("3")) expensesResult = 4;
                    else if (expenses.equals("4")) expensesResult = 5;
                    else if (expenses.equals("5")) expensesResult = 8;
                }
                //综合
                float temp = (expensesResult + ageResult) / 2f;
                // temp above is the mean of the two scores; avg below is a threshold chosen by the
                // age score alone.
                float avg = 0;
                // Example: age 1 and budget 3 score 2 and 4, giving mean 3 against threshold 3, so
                // 0; age 0 with budget 5 scores 1 and 8, giving mean 4.5 above 2.5, so 1.
                if (ageResult == 1) avg = 2.5f;
                else if (ageResult == 2) avg = 3;
                else if (ageResult == 3) avg = 3.5f;
                else if (ageResult == 4) avg = 4;

                //不敏感
                if (temp <= avg) sensitiveType = 0;
                    //敏感
                else sensitiveType = 1;
            }
        } catch (Exception e) {
            // Any error returns the default 0.
            e.printStackTrace();
        }
        return sensitiveType;
    }

}
