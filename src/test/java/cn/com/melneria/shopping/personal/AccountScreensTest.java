/*
 * Tests the find-password and modify-password screens against the backend. Each test fills the
 * screen's fields, asks for an SMS code, passes the slider, and reads the code the backend sent.
 * It then checks the toasts for a wrong code, a mismatched confirmation and success. Finally
 * assertPassword logs in on the server with the new password. Both tests work on one phone number,
 * so each run leaves that account with a new password, and nothing relies on the old one.
 */
package cn.com.melneria.shopping.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.module.account.FindPasswordActivity;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.account.ModifyPasswordActivity;
import cn.com.melneria.shopping.module.main.MainActivity;

/** K4 find password, K5 modify password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * The one account both tests change; each run gives it a fresh password, so neither test can
     * rely on a known password.
     */
    private static final String PHONE = "13800001202";

    @Before
    public void setUp() {
        AppRun.backend();
    }

    /**
     * Casts without checking, so the id must name an EditText on that screen or a
     * ClassCastException ends the test.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The password works: the passport logs the user in with it. */
    static void assertPassword(String password) {
        // Goes straight to the server's login address, so only the password the server stored is
        // checked; an answer containing "status":0 counts as success, and the whole answer becomes
        // the failure message.
        String answer = AppRun.server(Urls.ACCOUNT_LOGIN, "username=" + PHONE + "&password=" + password);
        assertTrue(answer, answer.contains("\"status\":0"));
    }

    @Test
    public void findPasswordResetsIt() {
        LoginActivity login = LoginTest.loginScreen();
        login.findPassword(null);
        Intent intent = AppRun.next();
        AppRun.assertStarts(FindPasswordActivity.class, intent);
        FindPasswordActivity find = AppRun.start(intent);
        type(find, R.id.edt_phone, PHONE);
        // The SMS mark is set before the send click, and smsCode is read after the slider, so the
        // code taken belongs to this request rather than an earlier one.
        PersonalRun.markSms(PHONE);
        find.findViewById(R.id.tv_get_captcha).performClick();
        PersonalRun.solveSlider();
        PersonalRun.assertToast("发送验证码成功");
        String code = PersonalRun.smsCode(PHONE);
        // Types a code that surely differs from the real one: if the real code is 000000 it types
        // 000001, otherwise 000000.
        type(find, R.id.edt_captcha, code.equals("000000") ? "000001" : "000000");
        find.findViewById(R.id.tv_next_step).performClick();
        // The wrong code only brings the "wrong or expired code" toast; the same screen stays open
        // and is reused for the second round below.
        PersonalRun.assertToast("验证码错误或者失效");

        PersonalRun.markSms(PHONE);
        find.findViewById(R.id.tv_get_captcha).performClick();
        AppRun.idle(1200);
        PersonalRun.solveSlider();
        type(find, R.id.edt_captcha, PersonalRun.smsCode(PHONE));
        find.findViewById(R.id.tv_next_step).performClick();
        AppRun.idle(1000);
        // The last digits of nanoTime vary the password between runs, e.g. a nanoTime ending in
        // 123456 gives "k12f3456".
        String password = "k12f" + System.nanoTime() % 10000;
        type(find, R.id.edt_new_password, password);
        // One extra character makes the confirmation differ, so the "passwords differ" toast must
        // appear before the real submit.
        type(find, R.id.edt_confirm_password, password + "x");
        find.findViewById(R.id.tv_finish).performClick();
        PersonalRun.assertToast("密码输入不一致");
        type(find, R.id.edt_confirm_password, password);
        find.findViewById(R.id.tv_finish).performClick();
        PersonalRun.assertToast("密码重置成功");
        // The success path closes the screen; only after it finishes is the new password tried on
        // the server.
        LoginTest.waitFinish(find);
        assertPassword(password);
    }

    @Test
    public void modifyPasswordWithSmsToTheMaskedPhone() {
        // Logged in by SMS, as the password is not known here.
        LoginActivity login = LoginTest.loginScreen();
        LoginTest.type(login, R.id.edt_phone, PHONE);
        PersonalRun.markSms(PHONE);
        login.findViewById(R.id.tv_get_captcha).performClick();
        PersonalRun.solveSlider();
        LoginTest.type(login, R.id.edt_captcha, PersonalRun.smsCode(PHONE));
        login.findViewById(R.id.btn_register_and_login).performClick();
        LoginTest.waitFinish(login);

        // Opening the personal tab after the login finishes shows the logged-in account, whose
        // password-change entry is clicked next.
        MainActivity main = PersonalRun.personalTab();
        Intent intent = PersonalRun.click(main, R.id.tv_pwd_change);
        AppRun.assertStarts(ModifyPasswordActivity.class, intent);
        ModifyPasswordActivity modify = AppRun.start(intent);
        // The screen shows the account's phone with its middle four digits hidden: 13800001202
        // becomes 138****1202.
        assertEquals("注册手机: 138****1202", ((TextView) modify.findViewById(R.id.register_phone)).getText().toString());
        PersonalRun.markSms(PHONE);
        modify.findViewById(R.id.tv_get_captcha).performClick();
        PersonalRun.solveSlider();
        PersonalRun.assertToast("发送验证码成功");
        type(modify, R.id.et_captcha, PersonalRun.smsCode(PHONE));
        String password = "k12m" + System.nanoTime() % 10000;
        type(modify, R.id.et_new_password, password);
        type(modify, R.id.et_new_password_again, password);
        modify.findViewById(R.id.btn_confirm).performClick();
        PersonalRun.assertToast("密码重置成功");
        assertPassword(password);
    }
}
