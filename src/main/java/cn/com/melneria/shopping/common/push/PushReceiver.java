/*
 * Handles push-service broadcasts by switching on the integer "action" extra: one case decodes a
 * byte payload to text and logs it, one reads a client id, one logs an online flag, and one maps a
 * result code to a status message. The info text stays empty for other actions and is logged once
 * at the end.
 */
package cn.com.melneria.shopping.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.pc.framwork.utils.app.LogUtils;

/**
 * 推送消息处理广播
 */

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("gettui", "PushReceiver onReceive");
        Bundle bundle = intent.getExtras();
        String info = "";
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    LogUtils.e("gettui", "PushReceiver onReceive data="+data);
                    Log.d("lcn", "PushReceiver PushConsts.GET_MSG_DATA:data="+data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                info = "个推cid=" + cid;
                break;
            case 10007:
                boolean onlineState = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + onlineState);
                break;
            case 10009:
                bundle.getString("sn");
                String code = bundle.getString("code");

                info = "设置标签失败, 未知异常";
                // code arrives as a string and is parsed here, so a null or non-numeric value
                // throws NumberFormatException out of onReceive; a number not listed, e.g. 12345,
                // keeps the preset unknown-error message.
                switch (Integer.valueOf(code)) {
                    case 0:
                        info = "设置标签成功";
                        break;

                    case 20001:
                        info = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        info = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        info = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        info = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        info = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        info = "设置标签失败, tag 为空";
                        break;
                    case 20008:
                        info = "还未登陆成功";
                        break;

                    case 20009:
                        info = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        info = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Only the client-id and result-code cases set info, so every other action logs an empty
        // value.
        LogUtils.e("cys", "PushReceiver:info=" + info);
    }
}
