/*
 * Handles the two captcha steps of a phone verification flow. getImgCaptcha downloads a captcha
 * image and takes the captcha value from the Set-Cookie header of the same response, then hands
 * both to a CaptchaCallback. sendPhoneCaptchaFast sends that value back as a cookie, together with
 * the phone number, to request an SMS code, and reports the outcome through Callback. The value it
 * sends is the one getImgCaptcha delivered, so the two calls run in that order.
 */
package cn.com.melneria.shopping.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.config.Urls;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static cn.com.pc.framwork.utils.operation.MD5Utils.digest2Str;

/**
 * 描述 验证码工具类
 */

public class CaptchaUtils {

    public static void getImgCaptcha(final CaptchaCallback callback) {
        HttpManager.getInstance().asyncRequestForInputStream(Urls.CAPTCHA_BASE,
                new RequestCallBackHandler() {
                    @Override
                    public void onFailure(int errorNo, Exception e) {
                        // A null exception is replaced by a fixed message instead of being
                        // dereferenced.
                        callback.onFailure(null == e ? "Exception e is null" : e.getMessage());
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        Map<String, List<String>> headerToMap = pcResponse.getHeaders();
                        List<String> captchaList = null;
                        // The header name is checked in two spellings, Set-Cookie first; no other
                        // casing is found.
                        if (headerToMap.containsKey("Set-Cookie")) {
                            captchaList = headerToMap.get("Set-Cookie");
                        } else if (headerToMap.containsKey("set-cookie")) {
                            captchaList = headerToMap.get("set-cookie");
                        }

                        if (null != captchaList) {
                            String captchaValue = "";
                            // Only the first cookie header is examined. Its parts are split on ";"
                            // and the first part containing "captcha" supplies the text after its
                            // first "=": for "captcha=abc; Path=/" the value is "abc". If no part
                            // matches, the value stays empty.
                            String[] strs = captchaList.get(0).split(";");
                            for (int i = 0; i < strs.length; i++) {
                                String moreStr = strs[i];
                                if (moreStr.contains("captcha")) {
                                    captchaValue = moreStr.split("=")[1];
                                    break;
                                }
                            }

                            InputStream inputStream = pcResponse.getInputStream();
                            // The response body is the image; decodeStream returns null when it
                            // cannot decode it, and a null bitmap is still passed on.
                            Bitmap bitmapCaptcha = BitmapFactory.decodeStream(inputStream);

                            // The value and the bitmap reach onResponse in a two-element array, at
                            // indexes 0 and 1.
                            Object[] objects = {captchaValue, bitmapCaptcha};
                            return objects;
                        } else {
                            return null;
                        }

                    }

                    @Override
                    public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
                        // Null means no cookie header was found, which is reported as a failure
                        // with a fixed message.
                        if (object == null) {
                            callback.onFailure("验证码获取失败,请稍后再试!");
                        } else {
                            Object[] objects = (Object[]) object;
                            String captchaValue = (String) objects[0];
                            Bitmap bitmapCaptcha = (Bitmap) objects[1];
                            callback.onSuccess(bitmapCaptcha, captchaValue);
                        }
                    }

                }, HttpManager.RequestMode.GET, "", null, null);
    }

    /**
     * 获取验证码接口
     *
     * @param phone    手机号
     * @param callback 回调
     */
    public static void sendPhoneCaptchaFast(String captchaValue, String phone, Callback callback) {
        String act = "getPassword";
        // This request carries no user-typed captcha code, only the cookie value.
        getPhoneCaptcha(phone, callback, act, null , captchaValue);
    }

    /**
     * 获取验证码
     *
     * @param phone        手机号
     * @param captchaValue 验证码的value
     * @param captchaCode  验证码(用户输入)
     * @param callback     回调
     */
    private static void getPhoneCaptcha(String phone, final Callback callback, String act, String captchaCode ,  String captchaValue) {
        Map<String, String> headersMap = new HashMap<>();
        Map<String, String> bodyMap = new HashMap<>();

        headersMap.put("referer", "mobileRegister.jsp");

        if (!StringUtils.isEmpty(captchaValue)) {
            // The captcha value goes out as a cookie alongside the image captcha fetched earlier;
            // an empty value sends no cookie.
            headersMap.put("Cookie", "captcha=" + captchaValue + "; domain=.portal.example; path=/");
        }

        // 加入验证码
        bodyMap.put("captcha", captchaCode);
        // 发送短信验证码
        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        // The key is a digest of the fixed string plus vCodeTime, and the same timestamp is sent
        // as VCodeTime, so both come from a single clock read.
        String vCodeKey = digest2Str(Vkey + vCodeTime);
        bodyMap.put("mobile", phone);
        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        if (!StringUtils.isEmpty(act)) {
            // Whenever act is non-empty, the literal "getPassword" is sent rather than the value
            // of act.
            bodyMap.put("act", "getPassword");
        }

        // The timestamp query parameter comes from a separate clock read and makes each request
        // URL distinct.
        HttpUtils.post(Urls.PHONE_CAPTCHA + "?timestamp=" + System.currentTimeMillis(), headersMap, bodyMap,
                new HttpUtils.JSONCallback() {
                    @Override
                    public void onFailure(int errorNo, Exception e) {
                        LogUtils.d(TAG, "发送手机验证码失败:" + e.getMessage());
                        callback.onFailure(errorNo, "网络不好，请重试");
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                        LogUtils.d(TAG, "发送手机验证码的返回结果:" + jsonObject.toString());
                        int code = jsonObject.optInt("code");
                        // Code 0, which is also the result when the field is missing, means
                        // success; any other code goes to onFailure with the server's message.
                        if (code == 0) {
                            callback.onSuccess(jsonObject.optString("message"));
                            LogUtils.d(TAG, "发送手机验证码成功");
                        } else {
                            callback.onFailure(code, jsonObject.optString("message"));
                            LogUtils.d(TAG, "发送手机验证码失败:" + jsonObject.optString("message"));
                        }
                    }
                });
    }

    /**
     * Receives the image captcha: the decoded bitmap, plus the cookie value to pass to
     * sendPhoneCaptchaFast.
     */
    public interface CaptchaCallback {
        /**
         * 获取验证码成功
         */
        void onSuccess(Bitmap bitmap, String value);

        /**
         * 获取验证码失败
         */
        void onFailure(String message);

    }

    /**
     * Receives the SMS request outcome; onFailure gets either the server's nonzero code or the
     * network error number, together with a message.
     */
    public interface Callback {
        /**
         * 获取验证码成功
         */
        void onSuccess(String message);

        /**
         * 获取验证码失败
         */
        void onFailure(int errorNo, String message);
    }

    private static final String TAG = "CaptchaUtils";
}
