/*
 * Stores a most-recent-first list of search terms per type as a JSON array string in the
 * preferences file search_history_file. Saving reads the list through getSearchHistory, moves the
 * term to the front and writes it back. Clearing writes an empty string, which later reads parse
 * as an empty list.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.PreferencesUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchHistoryUtil {

    /**
     * The type number picks the preference key: 0 stores under search_history_0, 1 under
     * search_history_1.
     */
    public static final int TYPE_GLOBAL = 0;
    public static final int TYPE_COUPON = 1;

    /**
     * 保存搜索历史记录
     */
    public static void saveSearchHistory(Context context, String value, int type) {
        if (!TextUtils.isEmpty(value)) {
            List<String> historyList = getSearchHistory(context, type);
            // Removing the earlier copy first keeps each term once; saving "b" over ["a","b"]
            // gives ["b","a"].
            if (historyList.contains(value)) historyList.remove(value);
            historyList.add(0, value);
            PreferencesUtils.setPreferences(context, "search_history_file", "search_history_" + type, new Gson().toJson(historyList));
        }
    }

    /**
     * 读取历史数据
     */
    public static List<String> getSearchHistory(Context context, int type) {
        String historyStr = PreferencesUtils.getPreference(context, "search_history_file", "search_history_" + type, "");

        List<String> historyList = new ArrayList<>();
        try {
            // An empty or malformed stored string makes JSONArray throw, so the catch leaves the
            // list empty.
            JSONArray historys = new JSONArray(historyStr);
            int length = historys.length();
            for (int i = 0; i < length; i++) {
                historyList.add(historys.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyList;
    }

    /**
     * 清空搜索历史数据
     */
    public static void clearHistory(Context context, int type) {
        PreferencesUtils.setPreferences(context, "search_history_file", "search_history_" + type, "");
    }

    public static List<String> getSearchHistory(Context context) {
        return getSearchHistory(context, TYPE_GLOBAL);
    }

    public static void clearHistory(Context context) {
        clearHistory(context, TYPE_GLOBAL);
    }

}
