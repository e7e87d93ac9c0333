/*
 * A service with no binding: onBind returns null, so it can be started but never bound.
 */
package cn.com.melneria.shopping.common.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的推送服务，在 LaunchActivity 里通过 PushManager.initialize 交给个推 SDK
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
