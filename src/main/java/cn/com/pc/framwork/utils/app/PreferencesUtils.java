package cn.com.pc.framwork.utils.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper: each value is kept in the preference file {@code fileName} under
 * {@code key}. The getters return the default when the key is not stored yet; the overload is
 * picked by the type of the value or default.
 */
public final class PreferencesUtils {

    /** File and key where the WebView user agent is kept. */
    private static final String USER_AGENT_FILE = "user_agent_pref";
    private static final String USER_AGENT_KEY = "key_user_agent";

    private PreferencesUtils() {
    }

    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void setPreferences(Context context, String fileName, String key, String value) {
        getSharedPreferences(context, fileName).edit().putString(key, value).apply();
    }

    public static void setPreferences(Context context, String fileName, String key, boolean value) {
        getSharedPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void setPreferences(Context context, String fileName, String key, long value) {
        getSharedPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    public static String getPreference(Context context, String fileName, String key, String defaultValue) {
        return getSharedPreferences(context, fileName).getString(key, defaultValue);
    }

    public static boolean getPreference(Context context, String fileName, String key, boolean defaultValue) {
        return getSharedPreferences(context, fileName).getBoolean(key, defaultValue);
    }

    public static long getPreference(Context context, String fileName, String key, long defaultValue) {
        return getSharedPreferences(context, fileName).getLong(key, defaultValue);
    }

    /**
     * The stored WebView user agent, or null when none has been stored.
     */
    public static String getUserAgentSP(Context context) {
        return getPreference(context, USER_AGENT_FILE, USER_AGENT_KEY, null);
    }
}
