/*
 * Stores the signed-in account, its session id and a device uid in the account_sp preferences, and
 * runs the account requests. The three login paths each build an Account that carries only its
 * login type and hand it to LoginCallback. LoginCallback saves the session cookie, then fills and
 * saves the account, but only when the answer is valid. Later updates (user info, nickname,
 * avatar) write a changed account back. logout clears the account and the session but not the
 * global uid, and isLogin and getUserId parse the stored JSON on every call.
 */
package cn.com.melneria.shopping.common.utils;

import android.content.Context;

import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.callback.Callback;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.module.account.LoginResult;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

import com.google.gson.Gson;
import com.imofan.android.develop.sns.MFSnsUser;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 账号管理：登录的账号、会话 id 和设备的全局 uid 都存在 SharedPreferences（account_sp）里，
 * 重启后仍在；登录、第三方登录、退出、同步用户信息、修改昵称、上传头像。
 * 接口返回 status（0 为成功）和 msg，用户信息在 account（userId、userName、avatarUrl、phoneNum、
 * phoneBind）里；登录的会话 id 由 Set-Cookie 的 common_session_id 给出。
 */
public class AccountUtils {

    /**
     * The account is stored as Gson JSON under KEY_ACCOUNT, and an empty string there means logged
     * out.
     */
    private static final String SP_NAME = "account_sp";
    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_SESSION_ID = "key_session_id";
    private static final String KEY_GLOBAL_UID = "key_global_uid";

    /**
     * Set when the user's interests change, so the recommend and find lists reload.
     */
    public static boolean changeUserRecommenNeedRefresh = false;
    /**
     * The find-list counterpart of the flag above; nothing in this class sets or reads either
     * flag.
     */
    public static boolean changeUserFindNeedRefresh = false;

    /**
     * Every preference read and write goes through this application context, so
     * ShoppingApplication.mAppContext must be set before any call.
     */
    private static Context getContext() {
        return ShoppingApplication.mAppContext;
    }

    /**
     * There is no in-memory copy; each call reads and parses the preference again.
     */
    public static boolean isLogin() {
        return getLoginAccount() != null;
    }

    /**
     * The stored account, or null when logged out.
     */
    public static Account getLoginAccount() {
        // An empty string, as written by saveAccount(null), means logged out; any other text is
        // parsed by Gson.
        String json = PreferencesUtils.getPreference(getContext(), SP_NAME, KEY_ACCOUNT, "");
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, Account.class);
    }

    public static void saveAccount(Account account) {
        // Null is written as "", which getLoginAccount reads back as logged out, so
        // saveAccount(null) is how logout clears the account.
        PreferencesUtils.setPreferences(getContext(), SP_NAME, KEY_ACCOUNT,
                account == null ? "" : new Gson().toJson(account));
    }

    /**
     * The logged-in user's id, or "" when logged out.
     */
    public static String getUserId() {
        Account account = getLoginAccount();
        // A stored account without a user id also yields "".
        return account == null || account.getUserId() == null ? "" : account.getUserId();
    }

    /**
     * The session id sent as the common_session_id cookie, or "" when logged out.
     */
    public static String getSessionId() {
        return PreferencesUtils.getPreference(getContext(), SP_NAME, KEY_SESSION_ID, "");
    }

    private static void saveSessionId(String sessionId) {
        PreferencesUtils.setPreferences(getContext(), SP_NAME, KEY_SESSION_ID, sessionId);
    }

    /**
     * The device's uid from register.do, kept across logins; "" until one is saved.
     */
    public static String getGlobalUid() {
        return PreferencesUtils.getPreference(getContext(), SP_NAME, KEY_GLOBAL_UID, "");
    }

    /**
     * Nothing in this class calls this, and logout leaves this key untouched.
     */
    public static void saveGlobalUid(String uid) {
        PreferencesUtils.setPreferences(getContext(), SP_NAME, KEY_GLOBAL_UID, uid);
    }

    /**
     * 账号密码登录
     *
     * @param picCaptcha 图形验证码（用户输入）
     * @param captchaKey 图形验证码的 cookie 值，未加载验证码时为 null
     */
    public static void login(String picCaptcha, String captchaKey, String phone, String password,
                             LoginResult loginResult) {
        Map<String, String> headersMap = new HashMap<>();
        // The captcha cookie is sent only when a captcha was loaded, so the first attempt goes
        // without it.
        if (!StringUtils.isEmpty(captchaKey)) {
            headersMap.put("Cookie", "captcha=" + captchaKey);
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("username", phone);
        bodyMap.put("password", password);
        bodyMap.put("captcha", picCaptcha);
        // The new Account carries only its login type (0 password, 1 SMS code, 2 to 4 third
        // party). LoginCallback fills the rest on success only, so a failed login saves nothing.
        Account account = new Account();
        account.setType(0);
        HttpUtils.post(Urls.ACCOUNT_LOGIN, headersMap, bodyMap, new LoginCallback(account, loginResult));
    }

    /**
     * 手机验证码登录
     */
    public static void freeLogin(String phone, String smsCode, LoginResult loginResult) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mobile", phone);
        bodyMap.put("verificationCode", smsCode);
        Account account = new Account();
        account.setType(1);
        // Null headers are passed where login passes the captcha cookie.
        HttpUtils.post(Urls.FREE_LOGIN_URL, null, bodyMap, new LoginCallback(account, loginResult));
    }

    /**
     * 第三方登录：用第三方授权登录绑定它的账号
     *
     * @param type 2 微博，3 QQ，4 微信
     */
    public static void checkBind(MFSnsUser openUser, int type, LoginResult loginResult) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("type", String.valueOf(type));
        // openUser must not be null; only its access token is sent.
        bodyMap.put("accessToken", openUser.getAccessToken());
        Account account = new Account();
        account.setType(type);
        HttpUtils.post(Urls.CHECK_BIND, null, bodyMap, new LoginCallback(account, loginResult));
    }

    /**
     * Clears the account and its session; the global uid stays. With notify, posts the logout
     * event (MessageEvent type 2).
     */
    public static void logout(boolean notify) {
        saveAccount(null);
        // The session is written as "" rather than removed, so getSessionId returns the same empty
        // value as on a fresh install.
        saveSessionId("");
        if (notify) {
            MessageEvent event = new MessageEvent();
            event.type = 2;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 从服务器刷新当前账号的用户信息
     */
    public static void getUserInfo(LoginResult callback) {
        // When logged out, nothing is sent and the callback is never called, so callers must not
        // wait on it.
        Account account = getLoginAccount();
        if (account != null) {
            updateUserInfo(account, callback);
        }
    }

    /**
     * Fills the account from getUserInfo.xsp and saves it, unless the user logged out meanwhile.
     */
    public static void updateUserInfo(final Account account, final LoginResult callback) {
        HttpUtils.get(true, Urls.GET_USER_INFO_URL, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                JSONObject info = jsonObject.optJSONObject("account");
                // A non-zero status and a missing account object both fail with the server's own
                // status and msg. For example, status 0 without an account object gives
                // onFailure(0, msg).
                if (jsonObject.optInt("status") != 0 || info == null) {
                    if (callback != null) {
                        callback.onFailure(jsonObject.optInt("status"), jsonObject.optString("msg"));
                    }
                    return;
                }
                fillAccount(account, info);
                // This is checked after the request returns. If logout ran while the request was
                // in flight, the refreshed account is not written back, so it cannot sign the user
                // in again.
                if (isLogin()) {
                    saveAccount(account);
                }
                if (callback != null) {
                    callback.onSuccess(account);
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                if (callback != null) {
                    // The exception is dropped; only the code and a fixed message reach the
                    // caller.
                    callback.onFailure(code, "获取用户信息失败");
                }
            }
        });
    }

    /**
     * 更新用户档案：年龄、消费、兴趣标签（逗号分隔）、性别，值为 user_select_config.json 的 index
     */
    public static void updateUserInfoAll(String age, String expenses, String tag, String sex,
                                         HttpUtils.JSONCallback callback) {
        // Values go out exactly as given. The callback gets the raw JSON, and the local account is
        // left unchanged.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("age", age);
        bodyMap.put("expenses", expenses);
        bodyMap.put("tag", tag);
        bodyMap.put("sex", sex);
        HttpUtils.post(Urls.UPDATE_USER_INFO, null, bodyMap, callback);
    }

    /**
     * 修改昵称，成功后更新本地账号并回调 onFinish
     */
    public static void syncNickName(final String nickName, final Callback callback) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("nickName", nickName);
        HttpUtils.post(Urls.SYNC_NICKNAME, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                if (jsonObject.optInt("status") == 0) {
                    // The stored account is reloaded here, not captured before the request. Only
                    // its name changes, so other updates made meanwhile are kept.
                    Account account = getLoginAccount();
                    if (account != null) {
                        account.setUserName(nickName);
                        saveAccount(account);
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                } else {
                    // On a non-zero status the callback is not called, and only the server msg is
                    // shown as a toast.
                    ToastUtils.showShort(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
            }
        });
    }

    /**
     * 上传头像（multipart 的 file 字段），成功后按返回的 account 更新本地账号
     */
    public static void upLoadHead(Context context, File file) {
        Map<String, String> headersMap = new HashMap<>();
        // The cookie is the COMMON_SESSION_ID prefix followed by the stored session id; when
        // logged out the id part is empty.
        headersMap.put("Cookie", Urls.COMMON_SESSION_ID + getSessionId());
        // file must not be null, because its name is read before the request starts.
        HttpManager.getInstance().asyncRequestWithFile("file", file.getName(), Urls.UPLOAD_HEAD,
                new HttpUtils.MyRequestCallBackHandler(new HttpUtils.JSONCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                        Account account = getLoginAccount();
                        JSONObject info = jsonObject.optJSONObject("account");
                        // All three conditions must hold. A success that arrives after logout, or
                        // one without an account object, changes nothing local. The msg toast is
                        // shown in every case.
                        if (jsonObject.optInt("status") == 0 && account != null && info != null) {
                            fillAccount(account, info);
                            saveAccount(account);
                        }
                        ToastUtils.showShort(jsonObject.optString("msg"));
                    }

                    @Override
                    public void onFailure(int code, Exception e) {
                    }
                }, 1), HttpManager.RequestMediaType.IMAGE_JPG, file, "", headersMap, null);
    }

    /**
     * Copies the user fields of an "account" object; the login type stays as it is.
     */
    private static void fillAccount(Account account, JSONObject info) {
        // Missing keys overwrite fields with "" (optString) or false (optBoolean), so a partial
        // account object clears old values rather than keeping them.
        account.setUserId(info.optString("userId"));
        account.setUserName(info.optString("userName"));
        account.setAvatarUrl(info.optString("avatarUrl"));
        account.setPhoneNum(info.optString("phoneNum"));
        account.setPhoneBind(info.optBoolean("phoneBind"));
    }

    /**
     * The common_session_id value from the response's Set-Cookie headers, or null.
     */
    private static String getSessionFromCookie(HttpManager.PCResponse response) {
        Map<String, List<String>> headers = response.getHeaders();
        if (headers == null) {
            return null;
        }
        // Both spellings are tried because the key's case depends on the HTTP layer; other casings
        // are not matched.
        List<String> cookies = headers.get("Set-Cookie");
        if (cookies == null) {
            cookies = headers.get("set-cookie");
        }
        if (cookies != null) {
            for (String cookie : cookies) {
                // Each cookie is split at ';' so attributes are skipped. The first part starting
                // with the prefix wins, and its value is whatever follows the prefix: with prefix
                // P, the cookie "Pabc; Path=/" gives "abc".
                for (String part : cookie.split(";")) {
                    part = part.trim();
                    if (part.startsWith(Urls.COMMON_SESSION_ID)) {
                        return part.substring(Urls.COMMON_SESSION_ID.length());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles a login answer: on status 0 with a session cookie the session and the account (its
     * type being how the user logged in) are saved and the result gets the account; otherwise
     * onFailure(status, msg).
     */
    private static class LoginCallback implements HttpUtils.JSONCallback {

        private final Account account;
        /**
         * Called without a null check, so every login method needs a non-null LoginResult.
         */
        private final LoginResult loginResult;

        LoginCallback(Account account, LoginResult loginResult) {
            this.account = account;
            this.loginResult = loginResult;
        }

        @Override
        public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
            int status = jsonObject.optInt("status");
            String sessionId = getSessionFromCookie(pcResponse);
            JSONObject info = jsonObject.optJSONObject("account");
            // A valid login needs status 0, a non-empty session cookie and an account object. For
            // example, status 0 without the cookie still fails as onFailure(0, msg).
            if (status != 0 || StringUtils.isEmpty(sessionId) || info == null) {
                String msg = jsonObject.optString("msg");
                // An empty msg falls back to a generic text so the user never sees a blank error.
                loginResult.onFailure(status, StringUtils.isEmpty(msg) ? "登录失败" : msg);
                return;
            }
            // The session is saved before the account, so by the time isLogin turns true the
            // session id is already stored.
            saveSessionId(sessionId);
            fillAccount(account, info);
            saveAccount(account);
            loginResult.onSuccess(account);
        }

        @Override
        public void onFailure(int code, Exception e) {
            // Transport failures pass their code with a retry hint; the exception itself is
            // dropped.
            loginResult.onFailure(code, "登录失败，请重试");
        }
    }
}
