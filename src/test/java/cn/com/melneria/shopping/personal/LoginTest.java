/*
 * Tests the login screen: password login with the server's picture captcha, SMS login, and Weibo
 * login followed by phone binding. It also tests the login screen's links. Server answers arrive
 * asynchronously, so the tests poll with AppRun.until. The helpers loginScreen, type, waitFinish
 * and clickText are package-level and used by the other test classes here. Events records the
 * login and logout event types so the tests can check what the app posted.
 */
package cn.com.melneria.shopping.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.module.account.FindPasswordActivity;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.account.PhoneBindActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.UserAgreementActivity;

/** K2 login (password, image captcha, SMS, SSO, links), K3 phone bind after a social login, K13. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @Before
    public void setUp() {
        AppRun.backend();
    }

    /** The login screen as the personal tab's nickname opens it. */
    static LoginActivity loginScreen() {
        MainActivity main = PersonalRun.personalTab();
        return AppRun.start(PersonalRun.click(main, R.id.tv_nickname));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the app to start a screen (after a server answer). */
    static Intent nextStarted() {
        // A one-element array lets the anonymous Condition hand back the intent, since it can only
        // capture final locals; the result is null if until gives up.
        final Intent[] next = new Intent[1];
        AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return (next[0] = AppRun.next()) != null;
            }
        });
        return next[0];
    }

    static void waitFinish(final Activity a) {
        // The failure message names the screen's class, e.g. "PhoneBindActivity finishes".
        assertTrue(a.getClass().getSimpleName() + " finishes", AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return a.isFinishing();
            }
        }));
    }

    @Test
    public void wrongPasswordShowsServerMessageThenImageCaptcha() {
        LoginActivity login = loginScreen();
        // Switches to the password form; the picture captcha fields belong to it.
        login.toPCLogin(null);
        type(login, R.id.edt_phone, "13800001203");
        type(login, R.id.edt_password, "wrong1");
        login.findViewById(R.id.btn_pc_login).performClick();
        // The server's answer (wrong password, or after earlier misses a picture captcha error) brings the picture.
        final View group = login.findViewById(R.id.group_pic_captcha);
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return group.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.VISIBLE, login.findViewById(R.id.group_pic_captcha).getVisibility());
        final LoginActivity screen = login;
        // Waits for captchaValue, the key of the loaded picture, which the later lines read.
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return ReflectionHelpers.getField(screen, "captchaValue") != null;
            }
        }));
        // "0000" is typed as the picture answer while the right password goes in, so the failure
        // toast must come from the captcha check and no login happens.
        type(login, R.id.edt_pic_captcha, "0000");
        type(login, R.id.edt_password, "k12pass");
        final String shown = ReflectionHelpers.getField(login, "captchaValue");
        login.findViewById(R.id.btn_pc_login).performClick();
        PersonalRun.assertToast("验证码错误");
        assertFalse(AccountUtils.isLogin());

        // The user asks for another picture and reads it (the server logs its text).
        AppRun.idle(1000);
        // The current key is kept so the wait below ends only once a new picture, with a new key,
        // has loaded.
        final String seen = ReflectionHelpers.getField(login, "captchaValue");
        login.getPicCaptcha(null);
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return !seen.equals(ReflectionHelpers.getField(screen, "captchaValue"));
            }
        }));
        String key = ReflectionHelpers.getField(login, "captchaValue");
        // The server logs each picture's text as "CAPTCHA <key>: <digits>"; the regex takes the
        // digits for the current key.
        type(login, R.id.edt_pic_captcha, PersonalRun.logValue("CAPTCHA " + key + ": (\\d+)"));
        login.findViewById(R.id.btn_pc_login).performClick();
        waitFinish(login);
        // A successful login ends the screen with RESULT_OK for its caller and stores this phone's
        // user id.
        assertEquals("11203", AccountUtils.getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void smsQuickLoginThroughSliderCaptcha() {
        // Created before the login so it records the event types posted during it; stopped at the
        // end.
        PersonalRun.Events events = new PersonalRun.Events();
        LoginActivity login = loginScreen();
        type(login, R.id.edt_phone, "13800001201");
        PersonalRun.markSms("13800001201");
        login.findViewById(R.id.tv_get_captcha).performClick();
        PersonalRun.solveSlider();
        PersonalRun.assertToast("发送验证码成功");
        String code = PersonalRun.smsCode("13800001201");
        // A code that surely differs from the real one: 000001 if the real code is 000000, else
        // 000000.
        type(login, R.id.edt_captcha, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.btn_register_and_login).performClick();
        PersonalRun.assertToast("验证码错误或者失效");
        assertFalse(AccountUtils.isLogin());

        PersonalRun.markSms("13800001201");
        login.findViewById(R.id.tv_get_captcha).performClick();
        PersonalRun.solveSlider();
        type(login, R.id.edt_captcha, PersonalRun.smsCode("13800001201"));
        login.findViewById(R.id.btn_register_and_login).performClick();
        waitFinish(login);
        assertEquals("11201", AccountUtils.getUserId());
        // SMS login stores account type 1, and exactly one event of type 1 was posted.
        assertEquals(1, AccountUtils.getLoginAccount().getType());
        assertEquals("[1]", events.types.toString());
        events.stop();
    }

    @Test
    public void ssoWithFreeNumberBindsIt() {
        // A nanoTime suffix gives each run its own token, put in the mfsns_standin preferences
        // under token_1; the social login that follows gives an account of type 2 with no bound
        // phone.
        String token = "k12-weibo-" + System.nanoTime();
        AppRun.app().getSharedPreferences("mfsns_standin", 0).edit().putString("token_1", token).commit();
        LoginActivity login = loginScreen();
        login.sinaLogin(null);
        Intent bindIntent = nextStarted();
        AppRun.assertStarts(PhoneBindActivity.class, bindIntent);
        Account account = AccountUtils.getLoginAccount();
        assertEquals(2, account.getType());
        assertFalse(account.isPhoneBind());

        PhoneBindActivity bind = AppRun.start(bindIntent);
        String phone = null;
        // Probes 13800001230 to 13800001299 and keeps the first number the server validates with
        // "status":0.
        for (int i = 30; i < 100 && phone == null; i++) {
            String answer = AppRun.server(Urls.VALIDATE_MOBILE, "mobile=138000012" + i);
            if (answer.contains("\"status\":0")) phone = "138000012" + i;
        }
        type(bind, R.id.edt_phone, phone);
        PersonalRun.markSms(phone);
        bind.findViewById(R.id.tv_get_captcha).performClick();
        AppRun.idle(500);
        PersonalRun.solveSlider();
        PersonalRun.assertToast("发送验证码成功");
        type(bind, R.id.edt_captcha, PersonalRun.smsCode(phone));
        bind.findViewById(R.id.tv_bind_phone).performClick();
        PersonalRun.assertToast("绑定手机成功");
        waitFinish(bind);
        // The server's user info now carries the bound phone.
        assertTrue(AppRun.server(Urls.GET_USER_INFO_URL, null).contains("\"phoneNum\":\"" + phone + "\""));

        // Hands the bind screen's result to the login screen, which then finishes with RESULT_OK.
        AppRun.result(login, bindIntent, bind);
        waitFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void ssoWithTakenNumberOffersChoicesAndBackLogsOut() {
        AppRun.app().getSharedPreferences("mfsns_standin", 0).edit()
                .putString("token_1", "k12-weibo-taken-" + System.nanoTime()).commit();
        LoginActivity login = loginScreen();
        login.sinaLogin(null);
        PhoneBindActivity bind = AppRun.start(nextStarted());
        // A number already bound elsewhere: the code request brings a dialog offering phone login,
        // rebind or cancel.
        type(bind, R.id.edt_phone, "13800000002");
        bind.findViewById(R.id.tv_get_captcha).performClick();
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains("手机登录");
            }
        }));
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(choose.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("重新绑定", "取消")));
        AppRun.screenshot(bind, "k3-taken");
        // Choosing phone login drops the social login and opens the login screen.
        clickText(choose.getWindow().getDecorView(), "手机登录");
        assertFalse(AccountUtils.isLogin());
        AppRun.assertStarts(LoginActivity.class, AppRun.next());

        // Another social login; leaving the bind screen with back logs out.
        login.sinaLogin(null);
        PhoneBindActivity again = AppRun.start(nextStarted());
        assertTrue(AccountUtils.isLogin());
        // Back on the bind screen with no phone bound logs the social account out.
        again.onBackPressed();
        assertFalse(AccountUtils.isLogin());
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; the loop in the caller goes
     * on after a match, so each matching view gets clicked.
     */
    static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null && v.hasOnClickListeners()) {
                v.performClick();
            } else {
                // Without any listener the text is taken to sit in an AdapterView row, and an item
                // click is sent for that row's position.
                View item = root;
                while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
                int pos = list.getPositionForView(item);
                list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
            }
            // Idles 300 ms after the click so its effects show before the caller checks them.
            AppRun.idle(300);
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) clickText(g.getChildAt(i), text);
        }
    }

    @Test
    public void ssoUnavailableAndTheLinks() {
        LoginActivity login = loginScreen();
        // No token is put in the preferences here, so the Weibo login fails with the authorization
        // toast.
        login.sinaLogin(null);
        PersonalRun.assertToast("授权失败,请重新尝试");
        login.weChatLogin(null);
        PersonalRun.assertToast("您尚未安装微信或微信版本太低");

        login.findViewById(R.id.tv_user_protocol).performClick();
        Intent agreement = AppRun.next();
        AppRun.assertStarts(UserAgreementActivity.class, agreement);
        UserAgreementActivity page = AppRun.start(agreement);
        // The agreement screen's WebView must show the server's agreement page.
        PersonalCenterTest.assertPage(page, Urls.USER_AGREEMENT);

        login.findPassword(null);
        AppRun.assertStarts(FindPasswordActivity.class, AppRun.next());
    }
}
