/*
 * Reports a view or click on one item to a counting endpoint as a JSON POST; nothing waits on the
 * result, and the response is only logged.
 */
package cn.com.melneria.shopping.common.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.config.Urls;

import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 统计点击数
 */

public class ClickCountUtils {

    /**
     * 阅读统计接口
     * @param type
     * @param id
     */
    public static void reportViewCount(int mode, String type, String id, String track){
        // A null or empty id skips the report entirely.
        if(!TextUtils.isEmpty(id)){
            String url = null;
            String contentType = "application/json";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("uid", AccountUtils.getGlobalUid());
                jsonBody.put("pl", "android");
                // token is this install's push client id, read from the push SDK with the
                // application context.
                jsonBody.put("token", PushManager.getInstance().getClientid(ShoppingApplication.mAppContext));

                jsonBody.put("id", id);
                jsonBody.put("type", type);

                // track is sent only when it is non-empty; id and type are always included.
                if(!TextUtils.isEmpty(track)){
                    jsonBody.put("track", track);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Mode 0 posts to the detail click endpoint; any other mode posts to the list view
            // endpoint.
            if(mode ==0){
                url = Urls.DETAIL_CLICK_COUNT;
            }else{
                url = Urls.LIST_VIEW_COUNT;
            }

            HttpManager.getInstance().asyncRequestWithContent(contentType, jsonBody.toString(), url, url, null, null, new RequestCallBackHandler() {
                @Override
                public void onFailure(int i, Exception e) {
                    Log.e("ClickCountUtils" ,e.getMessage());
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    // Nothing is parsed here, so onResponse receives a null result and only logs
                    // the raw response text.
                    return null;
                }

                @Override
                public void onResponse(Object resultObj, HttpManager.PCResponse pcResponse) {
                    Log.e("ClickCountUtils" , pcResponse.getResponse());
                }
            });
        }
    }
}
