package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Getui push SDK's message service base (com.igexin.sdk.GTIntentService): not the
 * vendor's code; written for the app's PushIntentService, which extends it and is handed to
 * PushManager.registerPushIntentService, which hands it the client id through onReceiveClientId.
 * There is no push server: a message arrives as an Intent that starts the service (as the SDK's
 * own process would), carrying "taskId", "messageId" and "payload", and onStartCommand hands it to
 * onReceiveMessageData.
 */
public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("payload")) {
            onReceiveMessageData(this, intent.getStringExtra("taskId"), intent.getStringExtra("messageId"),
                    intent.getStringExtra("payload"));
        }
        return START_NOT_STICKY;
    }

    public void onReceiveClientId(Context context, String clientId) {
    }

    public void onReceiveMessageData(Context context, String taskId, String messageId, String payload) {
    }
}
