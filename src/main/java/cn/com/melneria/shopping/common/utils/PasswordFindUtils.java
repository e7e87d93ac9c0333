/*
 * Resets an account password by phone in two requests. getToken posts the phone number and SMS
 * captcha; when the reply's code is 0, its message field is passed on as a token.
 * resetPasswordByToken posts that token with the new password, sent twice as password and
 * passwordConfirm, plus noCaptcha=1. resetPasswordByPhoneNum chains the two steps, so the caller's
 * callback fires at most once. It reports success only after both steps succeed, or failure with
 * the message from whichever step failed. A network error in either step reports a fixed retry
 * message.
 */
package cn.com.melneria.shopping.common.utils;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.config.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordFindUtils {

    public static final String TAG = "PasswordFindUtils";

    /**
     * 根据手机号修改密码
     *
     * @param phone 手机号
     */
    public static void resetPasswordByPhoneNum(String phone, String captcha,
                                               final String newPassword,
                                               final Callback Callback) {
        // The parameter is named Callback, like the interface. In Callback.onSuccess(...) Java
        // resolves the name to the parameter, while new Callback() still names the type.
        getToken(phone, captcha, new Callback() {
            @Override
            public void onSuccess(String msg) {
                // Here msg is the token from getToken, not display text.
                resetPasswordByToken(msg, newPassword, new Callback() {
                    @Override
                    public void onSuccess(String msg) {
                        Callback.onSuccess(msg);
                        LogUtils.d(TAG, "重置密码成功:" + msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.d(TAG, "重置密码失败:" + msg);
                        Callback.onFailure(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(TAG, "获取Token失败:" + msg);
                Callback.onFailure(msg);
            }
        });
    }


    /**
     * 获取Token
     *
     * @param phone    手机号
     * @param captcha  手机验证码
     * @param callback 回调
     */
    public static void getToken(String phone, String captcha, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("act", "check");
        bodyMap.put("mobile", phone);


        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("referer", "forgot_password.jsp");


        bodyMap.put("verificationCode", captcha);

        // Appending the current time in milliseconds makes each request URL distinct.
        HttpUtils.post(Urls.PHONE_CAPTCHA + "?timestamp=" + System.currentTimeMillis(),
                headersMap,
                bodyMap, new HttpUtils.JSONCallback() {

                    @Override
                    public void onFailure(int i, Exception e) {
                        callback.onFailure("网络不好，请重试");
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                        // For a null object neither callback method runs; only the log line below
                        // does.
                        if (jsonObject != null) {

                            // optInt yields 0 when code is missing, so such a reply takes the
                            // success branch. For example, {"code":0,"message":"t1"} gives
                            // onSuccess("t1"), and {"code":2,"message":"m"} gives onFailure("m").
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                //拿到Token
                                String message = jsonObject.optString("message");
                                callback.onSuccess(message);

                            } else {
                                callback.onFailure(jsonObject.optString("message"));
                            }
                        }
                        // 返回内容包含Token，只记录返回码
                        LogUtils.d(TAG, "获取Token" + (jsonObject == null ? "" : String.valueOf(jsonObject.optInt("code"))));
                    }
                });
    }


    /**
     * 根据Token重置密码
     *
     * @param token       token
     * @param newPassword 新密码
     * @param callback    回调
     */
    public static void resetPasswordByToken(String token, final String newPassword, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("token", token);
        bodyMap.put("password", newPassword);
        bodyMap.put("passwordConfirm", newPassword);
        bodyMap.put("noCaptcha", "1");

        // Only the field names are printed, not their values.
        System.out.println("重置密码的参数:" + bodyMap.keySet());

        HttpUtils.post(
                Urls.RESET_PASSWORD_BY_PHONE,
                null,
                bodyMap, new HttpUtils.JSONCallback() {

                    @Override
                    public void onFailure(int i, Exception e) {
                        callback.onFailure("网络不好，请重试");
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {

                        LogUtils.d(TAG, "重置密码返回结果jsonObject:" + jsonObject);
                        if (jsonObject != null) {
                            // This step signals success with status, not code as in getToken, and
                            // takes failure text from desc instead of message. A missing status
                            // reads as 0 and counts as success.
                            int status = jsonObject.optInt("status");
                            if (status == 0) {
                                //密码重置成功

                                callback.onSuccess("密码重置成功");
                            } else {
                                //密码重置失败
                                callback.onFailure(jsonObject.optString("desc"));
                            }
                        }
                    }
                }
        );

    }


    /**
     * Results are plain strings: a token or success text in onSuccess, and an error message in
     * onFailure.
     */
    public interface Callback {
        void onSuccess(String msg);

        void onFailure(String desc);
    }
}
