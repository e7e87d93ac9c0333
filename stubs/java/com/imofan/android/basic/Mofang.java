package com.imofan.android.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Mofang analytics SDK (com.imofan.android.basic.Mofang), which no registry
 * serves. Written from the app's calls only: the device id is made once and kept in
 * SharedPreferences; each page and event it is given is recorded to the log (tag "Mofang"), and
 * nothing is sent anywhere.
 */
public class Mofang {

    private static final String PREFS = "mofang_stand_in";
    private static final String KEY_DEV_ID = "dev_id";
    private static final String TAG = "Mofang";

    /** The page named by the last onResume, logged again when it is paused. */
    private static String currentPage;

    public static void init(Context context) {
    }

    public static synchronized String getDevId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String devId = sp.getString(KEY_DEV_ID, null);
        if (devId == null) {
            devId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEV_ID, devId).commit();
        }
        return devId;
    }

    public static void onResume(Context context, String pageName) {
        currentPage = pageName;
        Log.i(TAG, "page start: " + pageName);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "page end: " + currentPage);
    }

    public static void onExtEvent(Context context, int id, String type, String alias, int value,
                                  Object extra1, Object extra2, String key) {
        Log.i(TAG, type + " " + id + " alias=" + alias + " value=" + value + " key=" + key);
    }

    public static void sendDataInBackground(Context context, boolean force) {
        Log.i(TAG, "sendDataInBackground: records stay in the log");
    }

    public static void enableCrashCollector(Context context) {
    }
}
