/*
 * Wraps HttpManager so that callers receive parsed JSON or decoded bitmaps through small callback
 * interfaces. get and the JSON post both add the same common fields to the body map (pl, uid,
 * token, devId) and a session Cookie header. get folds the body into the URL query, while post
 * sends it as the request body with FORCE_NETWORK. MyRequestCallBackHandler parses the reply and
 * delivers a JSONObject only for HTTP 200 with parseable text; anything else goes to onFailure,
 * and only posts also show a toast through ExceptionUtils. The bitmap methods use HttpManager's
 * input-stream request, and getBitmap checks the memory and disk caches first.
 */
package cn.com.melneria.shopping.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.config.Urls;

import com.igexin.sdk.PushManager;
import com.imofan.android.basic.Mofang;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Sends no extra headers or body, only the common fields.
     */
    public static void get(boolean forceNetwork, final String url, final JSONCallback handler) {
        get(forceNetwork, url, null, null, handler);
    }

    public static void getDelay(final boolean forceNetwork, final String url, final JSONCallback handler) {
        // Delays the request by 300 ms. new Handler() binds to the calling thread's Looper, so
        // this must be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                get(forceNetwork, url, null, null, handler);
            }
        }, 300);
    }

    public static void get(boolean forceNetwork, final String url, Map<String, String> headersMap, Map<String, String> bodyMap, final JSONCallback handler) {
        // A map the caller passes in is filled in place, so it gains the common fields.
        if (bodyMap == null) {
            bodyMap = new HashMap<String, String>();
        }
        // pl and devId are always overwritten, while uid and token are added only when the caller
        // has not supplied them, so a caller can send its own uid or token.
        bodyMap.put("pl", "android");
        if (!bodyMap.containsKey("uid")) {
            String uid = AccountUtils.getGlobalUid();
            bodyMap.put("uid", uid);
        }
        if (!bodyMap.containsKey("token")) {
            bodyMap.put("token", PushManager.getInstance().getClientid(ShoppingApplication.mAppContext));
        }
        bodyMap.put("devId", Mofang.getDevId(ShoppingApplication.mAppContext));
        if (headersMap == null) {
            headersMap = new HashMap<String, String>();
        }
        // A Cookie header from the caller replaces the session cookie rather than being merged
        // with it.
        if (!headersMap.containsKey("Cookie")) {
            String sessionId = AccountUtils.getSessionId();
            headersMap.put("Cookie", Urls.COMMON_SESSION_ID + sessionId);
        }
        StringBuilder params = new StringBuilder();
        Set<String> keys = bodyMap.keySet();
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = it.next();
            String value = bodyMap.get(key);
            // Null or empty values are left out, and keys follow HashMap order rather than
            // insertion order; e.g. {pl=android, uid=""} becomes &pl=android.
            if (!TextUtils.isEmpty(value)) {
                params.append("&" + key + "=" + value);
            }
        }
        String fullUrl;
        // When the URL already has a query, the leading & is kept; otherwise ? is added and
        // substring(1) drops the &, e.g. "/a" plus "&pl=android" becomes "/a?pl=android". pl is
        // always present, so params is never empty here.
        if (url.contains("?")) {
            fullUrl = url + params.toString();
        } else {
            fullUrl = url + "?" + params.substring(1);
        }

        // Type 0 means failures reach the callback without a toast; forceNetwork chooses
        // FORCE_NETWORK over NETWORK_FIRST.
        HttpManager.getInstance().asyncRequest(fullUrl, new MyRequestCallBackHandler(handler, 0),
                forceNetwork ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.NETWORK_FIRST,
                HttpManager.RequestMode.GET, "", headersMap, null);
    }


    public static void post(final String url, Map<String, String> headersMap, Map<String, String> bodyMap, JSONCallback handler) {
        if (bodyMap == null) {
            bodyMap = new HashMap<String, String>();
        }
        bodyMap.put("pl", "android");
        if (!bodyMap.containsKey("uid")) {
            String uid = AccountUtils.getGlobalUid();
            bodyMap.put("uid", uid);
        }
        if (!bodyMap.containsKey("token")) {
            bodyMap.put("token", PushManager.getInstance().getClientid(ShoppingApplication.mAppContext));
        }
        bodyMap.put("devId", Mofang.getDevId(ShoppingApplication.mAppContext));
        if (headersMap == null) {
            headersMap = new HashMap<String, String>();
        }
        if (!headersMap.containsKey("Cookie")) {
            String sessionId = AccountUtils.getSessionId();
            headersMap.put("Cookie", Urls.COMMON_SESSION_ID + sessionId);
        }
        // Type 1 makes the handler also show a toast for any failure.
        MyRequestCallBackHandler myRequestCallBackHandler = new MyRequestCallBackHandler(handler, 1);
        // MyRequestCallBackHandler is not a JSONCallback, so this resolves to the RequestCallBack
        // overload below rather than calling this method again.
        HttpUtils.post(url, headersMap, bodyMap, myRequestCallBackHandler);
    }


    /**
     * Sends the headers and body exactly as given, with no common fields added, as a POST with
     * FORCE_NETWORK.
     */
    public static void post(String url, Map<String, String> headersMap, Map<String, String> bodyMap, HttpManager.RequestCallBack handler) {
        HttpManager.getInstance().asyncRequest(url, handler, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    /**
     * Adapts HttpManager's callback to JSONCallback; type 1 (posts) adds an error toast on
     * failure, and type 0 (gets) does not.
     */
    public static class MyRequestCallBackHandler extends RequestCallBackHandler {

        private JSONCallback callback;
        private int type;

        public MyRequestCallBackHandler(JSONCallback handler, int requestType) {
            callback = handler;
            type = requestType;
        }

        @Override
        public void onFailure(int errorNum, Exception e) {
            // The callback is told first, and the toast is shown afterwards.
            if (callback != null) {
                callback.onFailure(errorNum, e);
            }
            if (type == 1) {
                ExceptionUtils.exceptionHandler(e);
            }
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                try {
                    return new JSONObject(response.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onResponse(Object resFromBackground, HttpManager.PCResponse response) {
            int code = response.getCode();
            // Both a parsed object and HTTP 200 are required; e.g. a 200 with non-JSON text, or a
            // 500 with valid JSON, goes to onFailure with the code and with the body as the
            // exception message.
            if (resFromBackground != null && code == HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onSuccess((JSONObject) resFromBackground, response);
                }
            } else {
                Exception e = new Exception(response.getResponse());
                onFailure(code, e);
            }
        }
    }

    public interface JSONCallback {
        public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse);

        public void onFailure(int code, Exception e);
    }

    /**
     * Fetches and decodes the image without any cache; a decode that yields null is reported as a
     * NullPointerException failure.
     */
    public static void getBitmapNoCache(final String url, final BitmapCallback callback) {
        HttpManager.getInstance().asyncRequestForInputStream(url, new RequestCallBackHandler() {

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return BitmapFactory.decodeStream(response.getInputStream());
            }

            @Override
            public void onFailure(int errorNum, Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Object resFromBackground, HttpManager.PCResponse response) {
                Bitmap bitmap = (Bitmap) resFromBackground;
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess((Bitmap) resFromBackground);
                    } else {
                        callback.onFailure(new NullPointerException("bitmap get fail"));
                    }
                }
            }
        }, HttpManager.RequestMode.GET, url, null, null);
    }

    public static void getBitmap(final String url1, final int targetWidth,
                                 final int targetHeight, final BitmapCallback callback) {
        // Looks in the memory cache, then in the disk cache at the target size, and only then
        // downloads.
        final ImageCacheUtils cacheUtils = ImageCacheUtils.getInstance();
        Bitmap bitmap = cacheUtils.loadBitmapFromMemoryCache(url1);
        // With a null callback, a cached bitmap is not delivered and the lookup falls through to
        // the next step.
        if (bitmap != null && callback != null) {
            // 如果图片已经在内存中
            callback.onSuccess(bitmap);
        } else {
            bitmap = cacheUtils.loadBitmapFromDiskCache(url1, targetWidth,
                    targetHeight);
            if (bitmap != null && callback != null) {
                // 如果在磁盘中存在图片
                callback.onSuccess(bitmap);
            } else {
                HttpManager.getInstance().asyncRequestForInputStream(url1, new RequestCallBackHandler() {
                    @Override
                    public Object doInBackground(HttpManager.PCResponse response) {
                        // loadBitmapFromHttp handles the downloaded stream. If it returns null and
                        // no disk cache exists, the stream is decoded directly, sampled to the
                        // target size, and put in the memory cache.
                        Bitmap bitmap = cacheUtils.loadBitmapFromHttp(url1,
                                response.getInputStream(), targetWidth, targetHeight);
                        if (bitmap == null && !cacheUtils.isDiskLruCacheCreated()) {
                            bitmap = BitmapUtils.decodeSampleBitmapFromByte(response.getInputStream(),
                                    targetWidth, targetHeight);
                            if (bitmap != null) {
                                cacheUtils.addBitmapToMemoryCache(url1, bitmap);
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    public void onFailure(int errorNum, Exception e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(Object resFromBackground, HttpManager.PCResponse response) {
                        // A null result from either decoding path is reported as a failure.
                        Bitmap bitmap = (Bitmap) resFromBackground;
                        if (callback != null) {
                            if (bitmap != null) {
                                callback.onSuccess((Bitmap) resFromBackground);
                            } else {
                                callback.onFailure(new NullPointerException("bitmap get fail"));
                            }
                        }
                    }
                }, HttpManager.RequestMode.GET, url1, null,null);

            }
        }
    }

    /**
     * Receives either a decoded bitmap or the failure; both bitmap methods call it only when the
     * callback is non-null.
     */
    public interface BitmapCallback {
        public void onSuccess(Bitmap bitmap);

        public void onFailure(Exception e);
    }
}
