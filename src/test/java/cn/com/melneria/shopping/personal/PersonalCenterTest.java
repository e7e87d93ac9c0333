/*
 * Tests the personal tab logged out and logged in, and the session across a restart and a logout.
 * Also covered are clearing the HTTP cache, the push switch and the about-us page. Screens are
 * reached through PersonalRun helpers, and server state is checked directly with AppRun.server.
 * assertPage and findWeb check that a screen's WebView was given the server's page;
 * aboutUsShowsItsPage and clearCacheEmptiesTheCachesAndTheNetworkGoesOn use them here, and
 * LoginTest uses assertPage too.
 */
package cn.com.melneria.shopping.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.AboutUsActivity;
import cn.com.melneria.shopping.module.personal.collection.MyCollectionActivity;
import cn.com.pc.framwork.module.http.HttpManager;

/** K1 personal center, K9 about us, K10 logout, K11 clear cache, PersonalRun push switch; AccountUtils' session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest {

    @Before
    public void setUp() {
        AppRun.backend();
        AppRun.freshEventBus();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void gatedEntryGoesToLoginThenItsTarget() {
        MainActivity main = PersonalRun.personalTab();
        // Logged-out defaults: the nickname asks to log in, and the cache size reads like "2.3M",
        // one decimal place.
        assertEquals("点击登录", text(main, R.id.tv_nickname));
        assertEquals("版本号: v1.0.0", text(main, R.id.tv_version));
        assertTrue(text(main, R.id.tv_cache_size).matches("\\d+\\.\\dM"));
        Intent login = PersonalRun.click(main, R.id.tv_collect);
        AppRun.assertStarts(LoginActivity.class, login);
        // The collection entry is gated: it opens login first, and once login's result comes back
        // the collection screen follows.
        AppRun.result(main, login, AppRun.passwordLogin(login, "13800001201", "k12pass"));
        AppRun.assertStarts(MyCollectionActivity.class, AppRun.next());

        // Logged in: the name, and the red dot of the unread message the server holds for this user.
        PersonalRun.leaveAndReturn();
        AppRun.idle(1500);
        PersonalRun.leaveAndReturn();
        assertEquals(AccountUtils.getLoginAccount().getUserName(), text(main, R.id.tv_nickname));
        assertTrue(AppRun.server(Urls.GET_USER_INFO_URL, null).contains("\"userName\":\"" + text(main, R.id.tv_nickname) + "\""));
        // The red-dot flag must match whether the server's notice answer reports an unread count
        // other than 0.
        assertEquals(!AppRun.server(Urls.MSG_NOTICE, null).contains("\"unread_msg\":0"), Env.hasUnReadMsg);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
        main.getFullContainer().performClick(); // closes the one-time guide
        AppRun.screenshot(main, "k1-personal");
    }

    @Test
    public void sessionKeptAcrossRestartThenLogoutClearsIt() {
        PersonalRun.Events events = new PersonalRun.Events();
        MainActivity main = PersonalRun.loggedIn("13800001201", "k12pass");
        // The login posts one event of type 1; the logout below adds type 2.
        assertEquals("[1]", events.types.toString());
        String session = AccountUtils.getSessionId();
        assertTrue(session.length() > 0);
        main.finish();

        // The app starts again: the account and its session are still there.
        String name = AccountUtils.getLoginAccount().getUserName();
        // A new MainActivity after finishing the old one stands for an app restart; the stored
        // account and session must survive it.
        main = PersonalRun.personalTab();
        assertEquals(name, text(main, R.id.tv_nickname));
        assertEquals(session, AccountUtils.getSessionId());
        assertTrue(AppRun.server(Urls.GET_USER_INFO_URL, null).contains("\"userId\":\"11201\""));

        main.findViewById(R.id.tv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_logout_confirm).performClick();
        PersonalRun.assertToast("注销成功");
        assertEquals("点击登录", text(main, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals("[1, 2]", events.types.toString());
        // Logout leaves the session id as an empty string.
        assertEquals("", AccountUtils.getSessionId());
        events.stop();
        main.finish();

        main = PersonalRun.personalTab();
        assertEquals("点击登录", text(main, R.id.tv_nickname));
        assertFalse(AccountUtils.isLogin());
    }

    @Test
    public void clearCacheEmptiesTheCachesAndTheNetworkGoesOn() throws Exception {
        MainActivity main = PersonalRun.personalTab();
        // The HTTP cache directory; entries are counted by OkHttp's body files, which end in ".1".
        File dir = HttpManager.createCacheDir(main);
        assertTrue(cachedEntries(dir) > 0);
        main.findViewById(R.id.tv_clear_cache).performClick();
        // The size label turns to 0.0M at once, while the files are only gone after the idle.
        assertEquals("0.0M", text(main, R.id.tv_cache_size));
        AppRun.idle(500);
        assertEquals(0, cachedEntries(dir));
        PersonalRun.leaveAndReturn();
        assertEquals("0.0M", text(main, R.id.tv_cache_size));
        // OkHttp's own cache count must be zero too, not just the directory listing.
        assertEquals(0, HttpManager.getInstance().getOkHttpClient().cache().size());

        // The app goes on with the emptied cache: 关于我们 loads and is cached again.
        assertPage(AppRun.start(PersonalRun.click(main, R.id.tv_about_us)), Urls.ABOUT_US + "?v=1.0.0");
        // Loading the about page writes a new cache entry, so the client still caches after the
        // clear.
        assertTrue(cachedEntries(dir) > 0);
    }

    private static int cachedEntries(File dir) {
        int n = 0;
        for (String name : dir.list()) if (name.endsWith(".1")) n++;
        return n;
    }

    @Test
    public void pushSwitchMirrorsTheNotificationPermission() {
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off the switch shows unchecked, and turning it on opens a system
        // settings screen.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = PersonalRun.personalTab();
        Switch push = main.findViewById(R.id.swt_push);
        assertFalse(push.isChecked());
        // The pressed state is set before each click, as a real touch would leave it.
        push.setPressed(true);
        push.performClick();
        Intent settings = AppRun.next();
        assertTrue(settings.getAction(), settings.getAction().startsWith("android.settings"));

        shadowOf(nm).setNotificationsEnabled(true);
        PersonalRun.leaveAndReturn();
        assertTrue(push.isChecked());
        push.setPressed(true);
        push.performClick();
        // With notifications on, turning the switch off asks first; "再想想" (negative) keeps it on,
        // and the positive button opens settings.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains("再想想"));
        ask.findViewById(R.id.btn_negative).performClick();
        assertTrue(push.isChecked());
        push.setPressed(true);
        push.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(AppRun.next().getAction().startsWith("android.settings"));
    }

    @Test
    public void aboutUsShowsItsPage() {
        MainActivity main = PersonalRun.personalTab();
        Intent about = PersonalRun.click(main, R.id.tv_about_us);
        AppRun.assertStarts(AboutUsActivity.class, about);
        AboutUsActivity screen = AppRun.start(about);
        assertPage(screen, Urls.ABOUT_US + "?v=1.0.0");
    }

    /** The screen's WebView shows the server's page of that address. */
    static void assertPage(android.app.Activity screen, final String url) {
        // The page is found anywhere in the screen's view tree, so it works for any screen with
        // one WebView.
        final WebView web = findWeb(screen.getWindow().getDecorView());
        // Waits for loadDataWithBaseURL; the base URL must be exactly the address given, and the
        // loaded data must not be empty.
        assertTrue(url, AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        }));
        assertEquals(url, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.length() > 0);
    }

    /**
     * Depth-first search returning the first WebView found, or null when the tree has none.
     */
    static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
