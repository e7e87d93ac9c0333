/*
 * Forwards every broadcast it receives, whatever its action or extras, to the CDN manager's
 * singleton; the intent itself is never read.
 */
package cn.com.pc.framwork.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pc.framwork.module.http.HttpCDNManager_wangsu;

/**
 * Tells the CDN manager when connectivity changes.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HttpCDNManager_wangsu.getInstants().onConnectionStateChange();
    }
}
