/*
 * Turns each connectivity broadcast into three flags for one callback. Registering the receiver
 * with the filter from getIntentFilter makes onReceive run on each change; onReceive then asks the
 * system ConnectivityManager for the active network and derives the flags from it.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播，把当前是否 wifi、是否移动网络、是否有网络告诉 Callback
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private Callback mCallback;

    public NetworkConnectChangedReceiver(Callback callback) {
        mCallback = callback;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is dropped, so a wider filter does no harm.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network makes all three flags false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean hasNetwork = info != null && info.isConnected();
        // Wifi and mobile can be true only when connected; any other network type gives hasNetwork
        // true with both of them false.
        boolean isWifi = hasNetwork && info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean isMobile = hasNetwork && info.getType() == ConnectivityManager.TYPE_MOBILE;
        // With no callback the broadcast is read and then dropped.
        if (mCallback != null) {
            mCallback.isAvailable(isWifi, isMobile, hasNetwork);
        }
    }

    public interface Callback {
        void isAvailable(boolean isWifi, boolean isMobile, boolean hasNetwork);
    }
}
