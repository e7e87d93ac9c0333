/*
 * Turns a push payload into a system notification, and a tapped notification into the screen it
 * points to. onReceivePushMsg parses the payload JSON into a Push and posts a notification.
 * Tapping it opens MultivendorPushActivity with the push URL as its "protocol" extra. That
 * activity calls getIntent, which maps the protocol's prefix to a target activity and its extras.
 * Two static counters, requestCode and NOTIFICATION_ID, give each notification its own
 * PendingIntent and its own id.
 */
package cn.com.melneria.shopping.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Protocols;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.MessageActivity;
import cn.com.melneria.shopping.module.personal.pricepush.PriceDownMgrListActivity;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.OperateListDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 个推消息处理类
 */

public class PushHelper {

    /**
     * Notification channel id for Android O and later; the same id is given to both the channel
     * and the builder.
     */
    public static final String PRIMARY_CHANNEL = "default";

    /**
     * 处理个推消息
     *
     * @param context
     * @param payload
     */
    public static void onReceivePushMsg(Context context, String payload, String cId, String taskId) {
        // A null context drops the push. Payload text that is not valid JSON throws here, is
        // logged through the stack trace, and no notification is shown.
        if (context != null) {
            try {
                Push push = new Push(new JSONObject(payload));
                onNotifications(context, push);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送Notification
     *
     * @param push
     */
    private static void onNotifications(Context context, Push push) {
        // 构建 Intent
        ++requestCode;
        Intent intent = new Intent(context, MultivendorPushActivity.class);
        intent.putExtra("protocol", push.getUrl());
        LogUtils.e("cys", "PushHelper->收到推送:" + intent.toUri(Intent.URI_INTENT_SCHEME));
        // Intents that differ only in extras count as equal, so with FLAG_UPDATE_CURRENT a shared
        // request code would overwrite the protocol of earlier notifications; the counter
        // incremented above gives each one a distinct request code and its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 使其支持大文本显示
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The same text serves as the collapsed content text, the ticker and the expanded big-text
        // body.
        String text = "";
        text += push.getContent();
        bigTextStyle.bigText(text);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Notification channels exist only from API 26 (O); older versions use the builder
        // constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification and set the notification channel.
            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL,
                    "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // Calling this on every push is allowed: creating a channel whose id already exists
            // does not reset the importance or other settings the user has changed.
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Notification notification = builder.setContentTitle(push.getTitle()).setContentText(text)
                .setSmallIcon(R.drawable.app_logo).setContentIntent(pendingIntent)
                .setAutoCancel(true).setTicker(text).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setStyle(bigTextStyle).build();

        // Incremented before use, so the first notification gets id 101 and the next 102. Distinct
        // ids make notifications stack instead of replacing each other, and setAutoCancel removes
        // each one when it is tapped.
        ++NOTIFICATION_ID;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 根据协议得到Intent
     *
     * @param context
     * @param protocol
     * @return
     */
    public static Intent getIntent(Context context, String protocol) {
        // With a null context this bare Intent is returned, with no target class and no extras.
        Intent intent = new Intent();
        if (context != null) {
            // key_push marks the target as launched from a push. When a login wrapper replaces the
            // intent below, this flag stays on the inner intent carried in key_intent.
            intent.putExtra("key_push", true);
            Uri uriProtocol = Uri.parse(protocol);
            // Prefixes are tested in order and the first match wins, so a protocol starting with
            // more than one constant lands in the earliest branch. For a protocol starting with
            // ART_DETAIL and ending in ?id=42, key_id is "42".
            if (protocol.startsWith(Protocols.ART_DETAIL)) { // 评测详情
                intent.putExtra("key_id", uriProtocol.getQueryParameter("id"));
                intent.setClass(context, EvaluateDetailActivity.class);
            } else if (protocol.startsWith(Protocols.GOTO_PRICE_DOWN)) { // 降价推送
                intent.setClass(context, PriceDownMgrListActivity.class);
                // Login-only destination: with no user logged in, the prepared intent is nested
                // under key_intent in an intent for LoginActivity, and that intent is returned
                // instead. Private messages and the message center repeat this pattern.
                if (!AccountUtils.isLogin()) { // 未登录
                    Intent login = new Intent(context, LoginActivity.class);
                    login.putExtra("key_intent", intent);
                    intent = login;
                }
            } else if (protocol.startsWith(Protocols.LIST_DETAIL)) { // 运营清单
                String listId = uriProtocol.getQueryParameter("listId");
                intent.putExtra("key_id", listId);
                intent.setClass(context, OperateListDetailActivity.class);
            } else if (protocol.startsWith(Protocols.NEWS_DETAIL)) { // 资讯详情
                intent.putExtra("key_id", uriProtocol.getQueryParameter("id"));
                intent.setClass(context, NewsDetailActivity.class);
            } else if (protocol.startsWith(Protocols.GOTO_SKU_PRICE_LIST)) { // 比价
                String skuId = uriProtocol.getQueryParameter("skuId");
                intent.putExtra("key_id", skuId);
                intent.setClass(context, ShopParityActivity.class);
            } else if (protocol.startsWith(Protocols.RECOMMEND_SUB)) { //导购列表
                // Both list protocols open MainActivity and differ only in key_position: 1 here
                // and 2 for TOP_LINE.
                intent.putExtra("key_position", 1);
                intent.setClass(context, MainActivity.class);
            } else if (protocol.startsWith(Protocols.TOP_LINE)) { //圈子列表
                intent.putExtra("key_position", 2);
                intent.setClass(context, MainActivity.class);
            }  else if (protocol.startsWith(Protocols.PRIVATE_MSG)) { // 私信详情
                intent.setClass(context, MessageDetailActivity.class);
                String msgId = uriProtocol.getQueryParameter("msgId");
                // This detail screen gets a full URL built from Urls.MESSAGE_INFO and the msgId
                // parameter, plus a fixed title, instead of a key_id.
                intent.putExtra("key_url", Urls.MESSAGE_INFO + "?msgId=" + msgId);
                intent.putExtra("key_title", "消息详情");
                if (!AccountUtils.isLogin()) { // 未登录
                    Intent login = new Intent(context, LoginActivity.class);
                    login.putExtra("key_intent", intent);
                    intent = login;
                }
            } else if (protocol.startsWith(Protocols.USER_CENTER_MESSAGE)) { // 消息中心
                intent.setClass(context, MessageActivity.class);
                if (!AccountUtils.isLogin()) { // 未登录
                    Intent login = new Intent(context, LoginActivity.class);
                    login.putExtra("key_intent", intent);
                    intent = login;
                }
            } else if (protocol.startsWith(Protocols.GOTO_SKU_INFO)) { // 产品详情
                String skuId = uriProtocol.getQueryParameter("skuId");
                intent.putExtra("key_id", skuId);
                intent.setClass(context, SkuDetailActivity.class);
            } else {
                // Any protocol not matched above falls back to MainActivity with no key_position
                // extra.
                intent.setClass(context, MainActivity.class);
            }
        }

        return intent;
    }

    /**
     * Last notification id handed out; starts at 100 and grows by one per notification.
     */
    private static int NOTIFICATION_ID = 100;
    /**
     * Request code of the last PendingIntent; starts at 0, so the first notification uses 1.
     */
    private static int requestCode;
}
