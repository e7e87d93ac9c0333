/*
 * Drives phone binding and rebinding through form posts to the account server. Each public method
 * fills a body whose act field selects the server operation, then hands it to one of two private
 * post helpers. Both helpers send the session id in a Cookie header, and one also appends a
 * caller-supplied cookie. Every reply goes to the private onSuccess: the caller's Callback runs
 * only when code is 0, and otherwise a toast shows a rewritten or raw server message. Network
 * failures go to ExceptionUtils, and the Callback is not called for them.
 */
package cn.com.melneria.shopping.common.utils;

import android.util.Log;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.melneria.shopping.common.config.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc :手机绑定
 */
public class PhoneBindUtils {

    private static final String TAG = "PhoneBindUtils";

    /**
     * 发送绑定的手机验证码
     *
     * @param mobile
     * @param callback
     */
    public static void sendBindCaptcha(String mobile,
                                       final Callback callback) {
        // Captcha-sending requests carry a time-based key. vCodeKey is the MD5 of the fixed page
        // name followed by the current millis, and VCodeTime sends the same millis; for example,
        // time 1700 hashes "sendVerificationCode.jsp1700".
        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.getMD5(Vkey + vCodeTime);


        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "sendVerification");
        bodyMap.put("mobile", mobile);
        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");
        post(Urls.PHONE_BIND2, bodyMap, callback);
    }


    /**
     * 获取绑定渠道的验证码
     *
     * @param mobile   手机号
     * @param callback 回调
     */
    public static void acquirePhoneBindCaptcha(String mobile, String cookie,
                                               final Callback callback) {

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "getPassword");
        bodyMap.put("mobile", mobile);


        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        // This method hashes with the framework's MD5Utils.digest2Str, while the other senders use
        // the app's MD5Utils.getMD5.
        String vCodeKey = cn.com.pc.framwork.utils.operation.MD5Utils.digest2Str(Vkey + vCodeTime);


        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");

        // The timestamp query keeps each URL distinct, and the cookie argument is appended after
        // the session cookie.
        post(Urls.PHONE_MODIFY_BIND_CAPTURE + "?timestamp=" + System.currentTimeMillis(), cookie, bodyMap, callback);
    }


    /**
     * 开始手机绑定
     *
     * @param mobile
     * @param captcha
     * @param callback
     */
    public static void startBind(String mobile, String captcha, final Callback callback) {

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "bind");
        bodyMap.put("mobile", mobile);
        bodyMap.put("verificationCode", captcha);
        // Binding sends no vCodeKey, only the mobile number and the captcha.
        post(Urls.PHONE_BIND2, bodyMap, callback);
    }

    /**
     * 发送旧的手机验证码,
     *
     * @param mobile   手机号
     * @param callback 回调
     */
    public static void sendOldPhoneCapture(String mobile, String Cookie,
                                           final Callback callback) {

        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.getMD5(Vkey + vCodeTime);


        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "sendVerificationCode");
        bodyMap.put("mobile", mobile);
        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");

        // Cookie goes through the four-argument post, so it follows the session id in the same
        // header.
        post(Urls.PHONE_BIND_NEW, Cookie, bodyMap, callback);
    }


    /**
     * 验证旧的手机的验证码
     *
     * @param capture
     * @param callback
     */
    public static void validateOldPhoneCapture(String capture,
                                               final Callback callback) {

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "checkVCode");
        bodyMap.put("verificationCode", capture);

        // Only the captcha is sent; no mobile number is included.
        post(Urls.PHONE_BIND_NEW, bodyMap, callback);
    }

    /**
     * 发送更改的手机号的验证码
     *
     * @param mobile
     * @param callback
     */
    public static void sendModifyBindCaptcha(String mobile,
                                             String cookie,
                                             final Callback callback) {

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "verificationCode");
        bodyMap.put("mobile", mobile);


        String Vkey = "sendVerificationCode.jsp";
        long vCodeTime = System.currentTimeMillis();
        String vCodeKey = MD5Utils.getMD5(Vkey + vCodeTime);

        bodyMap.put("vCodeKey", vCodeKey);
        bodyMap.put("VCodeTime", vCodeTime + "");

        post(Urls.PHONE_MODIFY_BIND_CAPTURE + "?timestamp=" + System.currentTimeMillis(), cookie,
                bodyMap, callback);
    }

    /**
     * 开始修改绑定操作
     *
     * @param mobile
     * @param captcha
     * @param token
     * @param callback
     */
    public static void startModifyBind(String mobile,
                                       String captcha,
                                       String token,
                                       final Callback callback) {

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "bind");
        bodyMap.put("mobile", mobile);
        bodyMap.put("verificationCode", captcha);
        // Unlike startBind, this posts to PHONE_BIND_NEW and adds a token.
        bodyMap.put("token", token);

        post(Urls.PHONE_BIND_NEW, bodyMap, callback);
    }

    private static void post(String url,
                             String Cookie,
                             Map<String, String> bodyMap,
                             final Callback callback) {
        Map<String, String> headersMap = new HashMap<>();
        // The header value is COMMON_SESSION_ID, the session id, a semicolon, then the extra
        // cookie text, e.g. prefix + "abc" + ";" + "k=v".
        headersMap.put("Cookie", Urls.COMMON_SESSION_ID + AccountUtils.getSessionId() + ";" + Cookie);
        HttpUtils.post(url, headersMap, bodyMap,
                new HttpUtils.JSONCallback() {

                    @Override
                    public void onFailure(int i, Exception e) {
                        Log.d(TAG, "post失败:" + e.getMessage());
                        // The failure is handed to ExceptionUtils only; the callback has no
                        // failure method and is not called.
                        ExceptionUtils.exceptionHandler(e);

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                        Log.d(TAG, "post成功:" + jsonObject);
                        PhoneBindUtils.onSuccess(jsonObject, callback);
                    }
                });
    }

    private static void post(String url,
                             Map<String, String> bodyMap,
                             final Callback callback) {
        Map<String, String> headersMap = new HashMap<>();
        // Same as the helper above, except the header carries only the session cookie.
        headersMap.put("Cookie", Urls.COMMON_SESSION_ID + AccountUtils.getSessionId());
        HttpUtils.post(url, headersMap, bodyMap,
                new HttpUtils.JSONCallback() {
                    @Override
                    public void onFailure(int i, Exception e) {
                        Log.d(TAG, "post失败:" + e.getMessage());
                        ExceptionUtils.exceptionHandler(e);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                        Log.d(TAG, "post成功:" + jsonObject);
                        PhoneBindUtils.onSuccess(jsonObject, callback);
                    }
                });
    }

    private static void onSuccess(JSONObject jsonObject, Callback callback) {
        if (jsonObject != null) {
            // optInt gives 0 when code is absent, so such a reply counts as success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                // A null callback is allowed; a success then has no effect beyond the log.
                if (callback != null)
                    callback.onSuccess(jsonObject);
            } else {
                String msg = jsonObject.optString("message");
                // Known server messages are matched by substring in this order, and the first
                // match picks a friendlier toast. Any other message is shown as is, including the
                // empty string that optString returns when message is absent.
                if (msg.contains("请输入正确的手机号码")) {
                    ToastUtils.showShort("请输入11位手机号码");
                }else if (msg.contains("该手机号码已被占用")) {
                    ToastUtils.showShort("该手机号已注册，请重新输入");
                }else if (msg.contains("请输入正确的验证码")
                        ) {
                    ToastUtils.showShort("验证码有误，请重新输入");
                }else if (msg.contains("验证码错误或者失效")
                        ) {
                    ToastUtils.showShort("验证码过期或有误，请重新输入");
                } else {
                    ToastUtils.showShort(msg);
                }
            }
        } else {
            // A null reply is reported as a new NullPointerException, and the callback is not
            // called.
            ExceptionUtils.exceptionHandler(new NullPointerException());
        }
    }


    /**
     * 验证手机是否可以绑定(是否注册，是否绑定其他手机)
     *
     * @param phone
     * @param callback
     */
    public static void checkPhoneBind(
            String phone,
            final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mobile", phone);
        // No act field here; checkoverBind=true is sent with the number to the validation
        // endpoint.
        bodyMap.put("checkoverBind", "true");
        post(Urls.VALIDATE_MOBILE, bodyMap, callback);
    }

    /**
     * 覆盖绑定
     *
     * @param mobile   手机号
     * @param captcha  验证码
     * @param callback 回调
     */
    public static void mobileOverBind(String mobile, String captcha, final Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("act", "bind");
        params.put("verificationCode", captcha);
        // Same act and fields as startBind, but sent to MOBILE_OVER_BIND instead of PHONE_BIND2.
        post(Urls.MOBILE_OVER_BIND, params, callback);
    }

    /**
     * Only success is reported, with the full reply object; errors appear as toasts or go through
     * ExceptionUtils.
     */
    public interface Callback {
        void onSuccess(JSONObject jsonObject);
    }
}
