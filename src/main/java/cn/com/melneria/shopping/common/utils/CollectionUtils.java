/*
 * Sends favourite add and remove requests to the collection endpoint, and clears invalid
 * favourites, all through HttpUtils.post, which adds the common fields. Each collection body holds
 * a type-to-id entry plus an act field. The delete methods and deleteAllInvalid report back only
 * through CollectionCallback.onSuccess, and only when the reply's status is 0. Failures and
 * non-zero statuses end without a callback. collectOrNot instead passes the caller's JSON callback
 * straight through and logs an analytics event before sending.
 */
package cn.com.melneria.shopping.common.utils;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.callback.CollectionCallback;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectionUtils {

    /**
     * 取消收藏，typeValue 为类型到 id 的映射
     */
    public static void delete(final Map<String, String> typeValue, final CollectionCallback c){
        // Copies every entry into a new map, so adding act here and the common fields in
        // HttpUtils.post leaves typeValue itself unchanged.
        Map<String, String> bodyMap = new HashMap<String, String>();
        Set<String> types = typeValue.keySet();
        for (Iterator<String> it = types.iterator(); it.hasNext(); ) {
            String type = it.next();
            bodyMap.put(type, typeValue.get(type));
        }
        // Set after the copy, so it overrides any act key that typeValue carried.
        bodyMap.put("act","del");
        HttpUtils.post(Urls.COLLECTION_ACTION, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                jsonObject.optString("msg");
                int status = jsonObject.optInt("status");
                // Status 0 is the only value treated as success, and the callback is optional.
                if(status == 0){
                    if(c != null){
                        c.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    public static void delete(final String type, final String ids, final CollectionCallback c){
        Map<String, String> bodyMap = new HashMap<String, String>();
        // type is used as the form field name and ids as its value, e.g. type "a" and ids "7" post
        // a=7 together with act=del.
        bodyMap.put(type, ids);
        bodyMap.put("act","del");
        HttpUtils.post(Urls.COLLECTION_ACTION, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                jsonObject.optString("msg");
                int status = jsonObject.optInt("status");
                if(status == 0){
                    if(c != null){
                        c.onSuccess();
                    }
                    // Logged only on status 0, after the callback, with a label of the form
                    // typeId=ids;, e.g. aId=7;.
                    MFEvent.onEvent(ShoppingApplication.mAppContext, 10162, String.format("%sId=%s;", type,ids));
                }
            }
        });
    }

    /**
     * 删除所有无效的收藏
     */
    public static void deleteAllInvalid(final CollectionCallback c) {
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("type", "0");
        HttpUtils.post(Urls.DELETE_ALL_INVALID, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                int status = jsonObject.optInt("status");
                jsonObject.optString("msg");
                if (status == 0) {
                    if (c != null) {
                        c.onSuccess();
                    }
                }
            }
        });
    }

    //添加或取消收藏
    public static void collectOrNot(String act, String type, String id, HttpUtils.JSONCallback callback){
        // Unlike delete, the event is logged before the request is sent, so it is recorded
        // whatever the outcome. Any act other than "add" uses the same event id that delete logs.
        MFEvent.onEvent(ShoppingApplication.mAppContext, "add".equals(act)?10161:10162, String.format("%sId=%s;", type,id));
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put(type, id);
        bodyMap.put("act", act);
        // The caller's callback receives the raw reply, so checking status is up to it;
        // HttpUtils.post still shows a toast on network failures.
        HttpUtils.post(Urls.COLLECTION_ACTION, null, bodyMap, callback);
    }

}
