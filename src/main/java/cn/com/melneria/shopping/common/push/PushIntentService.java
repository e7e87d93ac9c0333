/*
 * Receives the push SDK's callbacks. A new client id is stored in Env.pushCid. Each pass-through
 * payload is handed to PushHelper.onReceivePushMsg together with the SDK's client id and the task
 * id, and PushHelper turns it into a notification.
 */
package cn.com.melneria.shopping.common.push;

import android.content.Context;

import cn.com.melneria.shopping.common.config.Env;
import cn.com.pc.framwork.utils.app.LogUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

/**
 * 接收个推的 clientId 和透传消息，在 LaunchActivity 里通过 PushManager.registerPushIntentService 注册；
 * 消息交给 PushHelper 发通知
 */
public class PushIntentService extends GTIntentService {

    /**
     * 推送消息到达后的页面回调
     */
    public interface ActivityCallback {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtils.e("gettui", "PushIntentService onReceiveClientId=" + clientId);
        Env.pushCid = clientId;
    }

    @Override
    public void onReceiveMessageData(Context context, String taskId, String messageId, String payload) {
        LogUtils.e("gettui", "PushIntentService onReceiveMessageData=" + payload);
        // The client id passed on is the one PushManager reports now, not the value cached in
        // Env.pushCid.
        PushHelper.onReceivePushMsg(context, payload, PushManager.getInstance().getClientid(context), taskId);
    }
}
