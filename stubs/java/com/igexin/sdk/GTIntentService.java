package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Getui push SDK's message service base (com.igexin.sdk.GTIntentService): not the
 * vendor's code; written for the app's PushIntentService, which extends it and is handed to
 * PushManager.registerPushIntentService. The stand-in delivers nothing, so these callbacks are
 * never called by it.
 */
public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveClientId(Context context, String clientId) {
    }

    public void onReceiveMessageData(Context context, String taskId, String messageId, String payload) {
    }
}
