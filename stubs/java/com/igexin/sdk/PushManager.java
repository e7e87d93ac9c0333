package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's entry point (com.igexin.sdk.PushManager): not the vendor's code;
 * written from the app's calls. There is no push server: it hands out a client id made once and kept
 * (SharedPreferences "getui_stand_in"), keeps the alias it is given, notes the app's push service
 * classes, hands the client id to the registered intent service (onReceiveClientId) and delivers no
 * messages by itself.
 */
public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIAS = "alias";
    private static final String TAG = "PushManager";

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        Log.i(TAG, "initialize " + serviceClass.getName());
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        Log.i(TAG, "registerPushIntentService " + intentServiceClass.getName());
        try {
            intentServiceClass.newInstance().onReceiveClientId(context, getClientid(context));
        } catch (Exception e) {
            Log.w(TAG, "client id not delivered", e);
        }
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = sp.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).commit();
        return true;
    }
}
