/*
 * Stand-in for the app's backend (test and start-driver use only): accounts. The passport3 login,
 * SMS, password and phone-bind calls, the picture and slider captchas, nickname and avatar, user
 * info and the global uid (endpoints.md §2.1-§2.4). SMS codes and captcha answers are written to
 * the log instead of being sent.
 *
 * Replies the app's code does not show (its AccountUtils and slider captcha view are missing), as
 * this server gives them:
 * - login.jsp (username, password, captcha, captchaKey or the captcha cookie), mobile_login.jsp
 *   (mobile, verificationCode), login_xauth.jsp / registerOpen4App.jsp (type, accessToken or
 *   openId): {status:0, msg, session, account} plus Set-Cookie common_session_id; failures
 *   {status, msg} with 1 missing input, 2 unknown account, 3 wrong SMS code, 4 wrong password,
 *   6 picture captcha needed, 7 picture captcha wrong.
 * - account = {userId, userName, type, phoneBind, phoneNum, avatarUrl, sex, age, expenses, tag}.
 * - slidecaptcha_flush.jsp: {status:0, key, y, width, height, pieceSize, img, thumb} plus
 *   Set-Cookie captcha=key; slidecaptcha_check.jsp (key or the cookie, x): {status:0, key} when x
 *   is within 4 px, the key then being the cookie value the SMS request carries.
 */
package shopping.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class Account extends Base {

    private static final String PHONE = "1\\d{10}";

    Account(Data d, State s) {
        super(d, s);
    }

    Map<String, Object> account(State.User u) {
        return Json.o("userId", u.userId, "userName", u.userName, "type", u.type, "phoneBind", u.phoneBind(),
                "phoneNum", u.phone == null ? "" : u.phone, "avatarUrl", Data.IMG + "avatar/" + u.userId + ".jpg",
                "sex", nz(u.sex), "age", nz(u.age), "expenses", nz(u.expenses), "tag", nz(u.tag));
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private Map<String, Object> loggedIn(Req r, State.User u, String msg) {
        String sid = s.newSession(u);
        r.setCookies.add("common_session_id=" + sid + "; Path=/");
        Backend.log("login " + u.userId + " (" + u.userName + ") session " + sid);
        return ok("msg", msg, "session", sid, "account", account(u));
    }

    private static Map<String, Object> code(int code, String message) {
        return Json.o("code", code, "message", message);
    }

    // ---- login

    Object login(Req r) {
        String name = r.p("username", "account", "mobile", "phone");
        String password = r.p("password");
        if (name == null || password == null) return fail(1, "请输入账号和密码");
        State.User u = s.userByLogin(name);
        if (u == null) return fail(2, "账号不存在");
        if (s.needCaptcha.contains(u.userId)) {
            String text = r.p("captcha");
            String key = r.p("captchaKey", "captchaValue");
            if (key == null) key = r.cookies.get("captcha");
            if (text == null) return fail(6, "请输入验证码");
            String expected = key == null ? null : s.captchas.remove(key);
            if (expected == null || !expected.equalsIgnoreCase(text)) return fail(7, "验证码错误");
        }
        if (!password.equals(u.password) || password.isEmpty()) {
            s.needCaptcha.add(u.userId);
            return fail(4, "密码错误");
        }
        s.needCaptcha.remove(u.userId);
        return loggedIn(r, u, "登录成功");
    }

    Object mobileLogin(Req r) {
        String phone = r.p("mobile", "phone");
        String code = r.p("verificationCode", "code", "captcha");
        if (phone == null || !phone.matches(PHONE)) return fail(1, "请输入正确的手机号码");
        if (code == null) return fail(1, "请输入验证码");
        if (!s.useSms(phone, code)) return fail(3, "验证码错误或者失效");
        State.User u = s.userByPhone(phone);
        if (u == null) {
            u = s.newUser("用户" + phone.substring(7), 0);
            u.phone = phone;
        }
        return loggedIn(r, u, "登录成功");
    }

    /** Third-party login: the open account's user, or a new one without a phone (the app then asks to bind one). */
    Object openLogin(Req r) {
        int type = r.pInt("type", r.pInt("platform", 0));
        String key = r.p("openId", "accessToken", "access_token");
        if (type < 2 || type > 4 || key == null) return fail(1, "授权信息缺失");
        State.User u = s.userByOpenKey(type + ":" + key);
        if (u == null) {
            String[] names = {"", "", "微博用户", "QQ用户", "微信用户"};
            u = s.newUser(names[type] + s.random(1000, 9999), type);
            u.openKey = type + ":" + key;
        }
        return loggedIn(r, u, "登录成功");
    }

    // ---- SMS codes, password reset, phone bind (code / message replies)

    /** A slider token that passed, from the captcha cookie or a bare cookie piece; used up here. */
    private boolean useSlider(Req r) {
        for (String v : r.cookies.values()) if (useSliderToken(v)) return true;
        for (String v : r.bareCookies) if (useSliderToken(v)) return true;
        return false;
    }

    private boolean useSliderToken(String key) {
        State.Slider sl = s.sliders.get(key);
        if (sl == null || !sl.passed || sl.expires < System.currentTimeMillis()) return false;
        s.sliders.remove(key);
        return true;
    }

    private Object send(Req r, String phone) {
        if (phone == null || !phone.matches(PHONE)) return code(1, "请输入正确的手机号码");
        if (!useSlider(r)) return code(2, "请输入正确的验证码");
        s.sendSms(phone);
        return code(0, "验证码已发送");
    }

    Object sendVerificationCode(Req r) {
        String phone = r.p("mobile");
        if ("check".equals(r.p("act"))) {
            String code = r.p("verificationCode");
            if (phone == null || code == null) return code(1, "请输入手机号码和验证码");
            if (s.userByPhone(phone) == null) return code(3, "该手机号码未注册");
            if (!s.useSms(phone, code)) return code(2, "验证码错误或者失效");
            return code(0, s.newResetToken(phone));
        }
        return send(r, phone);
    }

    Object resetPassword(Req r) {
        String password = r.p("password");
        String confirm = r.p("passwordConfirm");
        if (s.resetPhone(r.p("token"), false) == null) return Json.o("status", 1, "desc", "验证已失效，请重新获取验证码");
        if (password == null) return Json.o("status", 2, "desc", "请输入新密码");
        if (!password.equals(confirm)) return Json.o("status", 3, "desc", "两次输入的密码不一致");
        if (password.length() < 6 || password.length() > 16) return Json.o("status", 4, "desc", "密码长度应为6-16位");
        State.User u = s.userByPhone(s.resetPhone(r.p("token"), true));
        if (u == null) return Json.o("status", 1, "desc", "该手机号码未注册");
        u.password = password;
        s.needCaptcha.remove(u.userId);
        return Json.o("status", 0, "desc", "密码重置成功");
    }

    Object validateMobile(Req r) {
        String phone = r.p("mobile");
        if (phone == null || !phone.matches(PHONE)) return code(1, "请输入正确的手机号码");
        State.User owner = s.userByPhone(phone);
        State.User me = user(r);
        Map<String, Object> m = code(0, "");
        if (owner == null) m.put("status", 0);
        else if (owner == me) m.put("status", 1);
        else {
            m.put("status", 43);
            m.put("isOverBind", 0);
        }
        return m;
    }

    private Object bind(Req r, boolean over) {
        State.User me = user(r);
        String phone = r.p("mobile");
        if (me == null) return code(4, loginMsg(r));
        if (phone == null || !phone.matches(PHONE)) return code(1, "请输入正确的手机号码");
        State.User owner = s.userByPhone(phone);
        if (owner != null && owner != me && !over) return code(5, "该手机号码已被占用");
        if (!s.useSms(phone, r.p("verificationCode"))) return code(2, "验证码错误或者失效");
        if (owner != null && owner != me) owner.phone = "";
        me.phone = phone;
        Map<String, Object> m = code(0, "绑定成功");
        m.put("account", account(me));
        return m;
    }

    /** act=bind binds; act=sendVerification (no live caller) sends the code first. */
    Object mobileBind(Req r) {
        if ("sendVerification".equals(r.p("act"))) return send(r, r.p("mobile"));
        return bind(r, false);
    }

    Object mobileOverBind(Req r) {
        return bind(r, true);
    }

    /** Change of phone (no live caller): send to the new phone, check the old one's code, bind with the token. */
    Object mobileBindNew(Req r) {
        String act = r.p("act");
        State.User me = user(r);
        if ("sendVerificationCode".equals(act)) return send(r, r.p("mobile"));
        if (me == null) return code(4, loginMsg(r));
        if ("checkVCode".equals(act)) {
            if (!s.useSms(me.phone, r.p("verificationCode"))) return code(2, "验证码错误或者失效");
            return code(0, s.newResetToken(me.phone));
        }
        if (!String.valueOf(me.phone).equals(s.resetPhone(r.p("token"), true))) return code(3, "验证已失效，请重新验证");
        return bind(r, false);
    }

    // ---- captchas

    Object pictureCaptcha(Req r) {
        String key = s.token("c", 8);
        String text = String.valueOf(s.random(1000, 9999));
        s.captchas.put(key, text);
        r.setCookies.add("captcha=" + key + "; Path=/");
        Backend.log("CAPTCHA " + key + ": " + text);
        return new Backend.Raw(200, "image/png", Pics.digits(text));
    }

    private String sliderKey(Req r) {
        String key = r.p("key");
        return key != null ? key : r.cookies.get("captcha");
    }

    Object sliderFlush(Req r) {
        State.Slider sl = new State.Slider();
        sl.x = s.random(80, 220);
        sl.y = s.random(10, 110);
        sl.expires = System.currentTimeMillis() + 5 * State.MINUTE;
        String key = s.token("k", 8);
        s.sliders.put(key, sl);
        r.setCookies.add("captcha=" + key + "; Path=/");
        Backend.log("SLIDER " + key + ": x=" + sl.x + " y=" + sl.y);
        String base = "https://" + Backend.CAPTCHA + "/captcha/";
        return ok("key", key, "y", sl.y, "width", Pics.SLIDER_W, "height", Pics.SLIDER_H, "pieceSize", Pics.PIECE,
                "img", base + "slideCaptchaImg?key=" + key, "thumb", base + "slideCaptchaThumb?key=" + key);
    }

    Object sliderImage(Req r) {
        State.Slider sl = s.sliders.get(sliderKey(r));
        return sl == null ? null : new Backend.Raw(200, "image/png", Pics.sliderBackground(sl.x, sl.y));
    }

    Object sliderThumb(Req r) {
        State.Slider sl = s.sliders.get(sliderKey(r));
        return sl == null ? null : new Backend.Raw(200, "image/png", Pics.sliderPiece());
    }

    Object sliderCheck(Req r) {
        String key = sliderKey(r);
        State.Slider sl = key == null ? null : s.sliders.get(key);
        if (sl == null || sl.passed || sl.expires < System.currentTimeMillis()) return fail(2, "验证码已失效，请刷新");
        int x = r.pInt("x", r.pInt("offset", r.pInt("point", -1000)));
        if (Math.abs(x - sl.x) > 4) {
            s.sliders.remove(key);
            return fail(1, "验证失败，请重试");
        }
        sl.passed = true;
        return ok("msg", "验证通过", "key", key);
    }

    // ---- profile

    Object syncNickName(Req r) {
        State.User u = user(r);
        if (u == null) return fail(1, loginMsg(r));
        String name = r.p("nickName", "nickname", "name");
        if (name == null) return fail(2, "昵称不能为空");
        if (name.length() > 20) return fail(3, "昵称不能超过20个字");
        for (State.User o : s.users.values()) if (o != u && name.equals(o.userName)) return fail(4, "该昵称已被使用");
        u.userName = name;
        return ok("msg", "修改成功", "account", account(u));
    }

    Object uploadHead(Req r) {
        State.User u = user(r);
        if (u == null) return fail(1, loginMsg(r));
        if (r.files.isEmpty()) return fail(2, "请选择图片");
        u.avatar = r.files.values().iterator().next();
        String url = Data.IMG + "avatar/" + u.userId + ".jpg";
        return ok("msg", "上传成功", "url", url, "account", account(u));
    }

    Object userInfo(Req r) {
        State.User u = user(r);
        if (u == null) return fail(-1, loginMsg(r));
        return ok("account", account(u));
    }

    /** Profile choices: the user's when logged in, else kept under the global uid. */
    Object updateUserInfo(Req r) {
        State.User u = user(r);
        String[] keys = {"sex", "age", "expenses", "tag"};
        Map<String, String> anon = null;
        if (u == null) {
            String uid = r.p("uid");
            if (uid == null) return fail(1, loginMsg(r));
            anon = s.globalUids.get(uid);
            if (anon == null) s.globalUids.put(uid, anon = new LinkedHashMap<String, String>());
        }
        for (String k : keys) {
            String v = r.p(k);
            if (v == null) continue;
            if (anon != null) anon.put(k, v);
            else if ("sex".equals(k)) u.sex = v;
            else if ("age".equals(k)) u.age = v;
            else if ("expenses".equals(k)) u.expenses = v;
            else u.tag = v;
        }
        return u == null ? ok("msg", "保存成功") : ok("msg", "保存成功", "account", account(u));
    }

    /** A global uid for this install: the one sent if known, else a new one; the profile choices are kept with it. */
    Object register(Req r) {
        String uid = r.p("uid");
        if (uid == null || !s.globalUids.containsKey(uid)) {
            uid = s.token("g", 8);
            s.globalUids.put(uid, new LinkedHashMap<String, String>());
        }
        Map<String, String> profile = s.globalUids.get(uid);
        for (String k : new String[]{"sex", "age", "expenses", "tag", "model", "devId"}) {
            if (r.p(k) != null) profile.put(k, r.p(k));
        }
        return ok("uid", uid);
    }
}
