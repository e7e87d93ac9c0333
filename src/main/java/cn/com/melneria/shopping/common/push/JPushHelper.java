/*
 * Turns an incoming push message into a system notification that opens the matching screen.
 * onReceivePushMsg parses the JSON text into the static push field and, only when it carries a
 * non-empty url, calls onNotifications, which reads that same field, so parsing must come first.
 * onNotifications asks getIntent to map the url prefix to a target activity with extras, wraps it
 * in a PendingIntent with a fresh request code, and posts a big-text notification. All state here
 * is static and shared by every call.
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
import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Protocols;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.MessageActivity;
import cn.com.melneria.shopping.module.personal.pricepush.PricePushListActivity;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.OperateListDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息处理
 */

public class JPushHelper {

    /**
     * Last parsed message, overwritten by each call to onReceivePushMsg and read back by
     * onNotifications.
     */
    private static Push push;
    /**
     * Every notification is posted under this one id, so a newer push replaces the one still shown
     * instead of appearing beside it.
     */
    private static final int NOTIFICATION_ID = 100;
    /**
     * Raised before each PendingIntent is built, so successive messages get distinct request codes
     * rather than an update of the previous pending intent's extras under FLAG_UPDATE_CURRENT.
     */
    private static int requestCode = 0;
    /**
     * 通常的Activity和动作映射表
     */
    private static Map<String, Class> activityMap;
    private static Intent messageIntent;
    private static PendingIntent messagePendingIntent;

    public static void onReceivePushMsg(Context context, String msg, String taskId,
                                        String geMessageId, PushIntentService.ActivityCallback callback) {
        // A null context ends the call silently; nothing is parsed or shown.
        if (context == null) {
            return;
        }
        try {
            JSONObject rootObject = new JSONObject(msg);
            push = Push.parse(rootObject);
            // A message that Push.parse returns null for, or whose url is empty, is dropped
            // without a notification; malformed JSON is caught below and only printed.
            if(push != null) {
                String url = push.getUrl();
                if(!TextUtils.isEmpty(url)) {
                   onNotifications(context, taskId, geMessageId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final   String PRIMARY_CHANNEL = "default";
    /**
     * 通知消息
     */
    private static void onNotifications(Context context, String taskId, String geMessageId){
        messageIntent = getIntent(context, push.getUrl());
        boolean isRunning =  AppUtils.isRunning(context);
        LogUtils.e("cys", "\u6536\u5230android\u63a8\u900111111" +push.getUrl()+" isRunning:"+ isRunning);
        if (messageIntent != null) {
            requestCode ++;
            // key_running tells the opened screen whether AppUtils.isRunning reported the app as
            // running when the push arrived.
            messageIntent.putExtra("key_running", isRunning);
            messagePendingIntent = PendingIntent.getActivity(context, requestCode, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        context.getString(R.string.app_name);
        NotificationCompat.BigTextStyle bitTextStyle = new NotificationCompat.BigTextStyle();
        // Appending an empty string turns a null content into the text "null" instead of passing
        // null to the builder.
        String aContent = push.getContent() + "";
        bitTextStyle.bigText(aContent);
        NotificationCompat.Builder messageNotification  = null;
        NotificationManager messageNotificationManager  = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel, so the default channel is created on every
        // message; creating an id that already exists leaves the user's settings for it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel chan1 = new NotificationChannel(PRIMARY_CHANNEL, "Primary Channel", importance);
            chan1.setLightColor(Color.GREEN);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            messageNotificationManager.createNotificationChannel(chan1);
            messageNotification = new NotificationCompat.Builder(context, PRIMARY_CHANNEL);
        } else {
            messageNotification =  new NotificationCompat.Builder(context);
        }

        // Auto-cancel removes the notification once tapped; sound and vibration come from the
        // system defaults, and the big-text style shows the full content when expanded.
        Notification notification =messageNotification
                .setContentTitle(push.getTitle())
                .setContentText(aContent)
                .setSmallIcon(R.drawable.app_logo)
                .setContentIntent(messagePendingIntent)
                .setAutoCancel(true)
                .setTicker(aContent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setStyle(bitTextStyle).build();
        messageNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Tests url prefixes in a fixed order and the first match wins, so a protocol that starts with
     * another must be tested before it. Every intent carries key_push=true. Ids come from the
     * query string, e.g. a sku-info url ending ?skuId=42 gives key_id "42", while a missing
     * parameter gives null. Login-gated screens open LoginActivity instead when
     * AccountUtils.isLogin() is false. A url matching no prefix gets no target class.
     */
    private static Intent  getIntent(Context context, String url) {
        Intent intent;
        if(context != null) {
            intent = new Intent();
            intent.putExtra("key_push", true);
            Uri uri = Uri.parse(url);
            if (url.startsWith(Protocols.ART_DETAIL)) {
                intent.putExtra("key_id", uri.getQueryParameter("id"));
                intent.setClass(context, EvaluateDetailActivity.class);
            } else if(url.startsWith(Protocols.GOTO_PRICE_DOWN)) {
                if(AccountUtils.isLogin()) {
                    intent.setClass(context, PricePushListActivity.class);
                }else {
                    intent.setClass(context, LoginActivity.class);
                }
            }else if(url.startsWith(Protocols.LIST_DETAIL)) {
                String listId = uri.getQueryParameter("listId");
                intent.putExtra("key_id",listId);
                intent.setClass(context, OperateListDetailActivity.class);

            }else if(url.startsWith(Protocols.NEWS_DETAIL)){
                intent.putExtra("key_id",uri.getQueryParameter("id"));
                intent.setClass(context, NewsDetailActivity.class);
            }else if(url.startsWith(Protocols.GOTO_SKU_PRICE_LIST)){
                String skuId = uri.getQueryParameter("skuId");
                intent.putExtra("key_id",skuId);
                intent.setClass(context, ShopParityActivity.class);
            }else if (url.startsWith(Protocols.RECOMMEND_SUB)) {
                // key_pos picks the MainActivity tab: 1 here, 2 for the top-line prefix below.
                intent.putExtra("key_pos", 1);
                intent.setClass(context, MainActivity.class);
            }else if(url.startsWith(Protocols.TOP_LINE)) {
                intent.putExtra("key_pos", 2);
                intent.setClass(context, MainActivity.class);
            }else if ((url.startsWith(Protocols.PRIVATE_MSG))) {
                if (AccountUtils.isLogin()) {
                    intent.setClass(context, MessageDetailActivity.class);
                    String msgId = uri.getQueryParameter("msgId");
                    // The detail screen gets an address built from Urls.MESSAGE_INFO plus ?msgId=
                    // and the id, with a fixed title, instead of the raw push url.
                    intent.putExtra("key_url", Urls.MESSAGE_INFO + "?msgId=" + msgId);
                    intent.putExtra("key_title", "消息详情");
                }else {
                    intent.setClass(context, LoginActivity.class);
                }
            }else if(url.startsWith(Protocols.USER_CENTER_MESSAGE)) {
                if(AccountUtils.isLogin()) {
                    intent.setClass(context, MessageActivity.class);
                }else {
                    intent.setClass(context, LoginActivity.class);
                }
            }else if(url.startsWith(Protocols.GOTO_SKU_INFO)){
                String skuId = uri.getQueryParameter("skuId");
                intent.putExtra("key_id",skuId);
                intent.setClass(context, SkuDetailActivity.class);
            }

        }else {
            // onNotifications is only reached after onReceivePushMsg's null check, so this branch
            // does not arise on that path.
            intent = new Intent();
        }
        return intent;
    }
}
