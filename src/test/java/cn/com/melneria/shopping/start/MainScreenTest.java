/*
 * Robolectric tests of the main screen. They cover tab switching and the refresh on re-tapping a
 * tab, the red dots after a login, the update check and the log line written after a connectivity
 * change, the pop ad with the home overlay and notification prompt, the coupon-search guide, and
 * the preferences written at app start. AppRun.backend runs once before the class, and each test
 * begins with three permissions granted on the application. The tests read results from views and
 * dialogs, from the shared preference file default_pref, from captured log items, and from backend
 * log lines filtered by this device's id.
 */
package cn.com.melneria.shopping.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.Scanner;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.widget.dialog.HomePopAdDialog;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.module.account.LoginResult;
import cn.com.melneria.shopping.module.headlines.HeadlinesHomeFragment;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.coupon.CouponSearchActivity;
import cn.com.melneria.shopping.module.main.guide.GuideActivity;
import cn.com.melneria.shopping.module.recommend.RectHomeFragment;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

import com.imofan.android.basic.Mofang;

/** S4 the main screen, S5 coach marks and the notification prompt, S6 the app's initialisation. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Before any test's app starts, so its start-up calls reach the server. */
    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    /**
     * Runs before every test, so the storage and phone-state permissions are already granted on
     * the application when the test starts MainActivity.
     */
    @Before
    public void setUp() {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The test checks three things: tab 1 must hold RectHomeFragment, tapping tab 0 while it is
     * current must send a new getHomeFlow request, and the key_position extra must choose the tab
     * a fresh activity opens on.
     */
    @Test
    public void tabsSwitchRetapRefreshesAndKeyPositionOpensTab() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(0, main.getPosition());
        tabs.getTabWidget().getChildAt(1).performClick();
        AppRun.idle(500);
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.getCurrentFragment() instanceof RectHomeFragment);

        // The idle after returning to tab 0 lets that switch's own feed traffic settle, so the
        // count taken next is a baseline for the re-tap alone.
        tabs.getTabWidget().getChildAt(0).performClick();
        AppRun.idle(1000);
        int before = serverLines("getHomeFlow");
        // The tab is tapped with a raw down/up touch rather than performClick, on a tab that is
        // already current. The test passes only if AppRun.until reports more getHomeFlow lines for
        // this device than the baseline.
        tap(tabs.getTabWidget().getChildAt(0));
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return serverLines("getHomeFlow") > before;
            }
        }));
        assertEquals(0, tabs.getCurrentTab());

        // A second activity is started with key_position 2 and no click at all. It must come up on
        // tab 2 with HeadlinesHomeFragment.
        Intent intent = new Intent();
        intent.putExtra("key_position", 2);
        MainActivity headlines = AppRun.start(MainActivity.class, intent);
        TabHost tabs2 = headlines.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs2.getCurrentTab());
        assertTrue(headlines.getCurrentFragment() instanceof HeadlinesHomeFragment);
    }

    /**
     * The red dots on tabs 1 and 3 must be off before login. After a login done while no
     * MainActivity is open, a freshly started MainActivity must show them.
     */
    @Test
    public void redDotsFollowTheMessageNotice() {
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.pass(500);
        assertFalse(main.isRedDotShow(1));
        assertFalse(main.isRedDotShow(3));
        main.finish();

        // A one-element array lets the anonymous callback set a flag that the test reads. Only
        // onSuccess sets it, so a login that never succeeds leaves it false and the until
        // assertion fails.
        final boolean[] done = new boolean[1];
        AccountUtils.login(null, null, "13800000701", "start707", new LoginResult() {
            @Override
            public void onSuccess(Account account) {
                done[0] = true;
            }
        });
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return done[0];
            }
        }));
        MainActivity again = AppRun.start(MainActivity.class, new Intent());
        AppRun.pass(500);
        assertTrue(again.isRedDotShow(1));
        assertTrue(again.isRedDotShow(3));
    }

    /**
     * The update-check line must be logged once start-up is done. The cys config line must be
     * absent until a connectivity broadcast is sent.
     */
    @Test
    public void updateCheckFindsNoUpdateAndKeplerInitsWithNetwork() {
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        AppRun.pass(200);
        assertTrue(logged("MFUpdateService", "no update"));
        // Asserting the line is absent first means the later true can only come from the broadcast
        // and the idle after it.
        assertFalse(logged("cys", "京东配置成功"));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle(100);
        assertTrue(logged("cys", "京东配置成功"));
    }

    @Test
    public void coachMarksShowOnceAndNotificationPromptAtMostEverySixDays() {
        // Notifications are turned off on the notification manager's shadow. This is the state in
        // which the test expects the prompt to open notification settings.
        shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        // a later start: the ads the app fetched at its start (S6) are kept before the home page reads them
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return pref(AppRun.app(), "key_adv_json").length() > 0;
            }
        }));
        // MainActivity starts only after key_adv_json is non-empty, and the pop-ad wait below
        // relies on the ads already being stored.
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof HomePopAdDialog;
            }
        }));
        // The pop ad is closed with its close button. After the pass the full-screen overlay must
        // be visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pop_close).performClick();
        AppRun.pass(2500);
        View full = main.getFullContainer();
        assertEquals(View.VISIBLE, full.getVisibility());
        // One click on the overlay hides it. The notification prompt must then be the latest
        // dialog, showing the expected text.
        full.performClick();
        assertEquals(View.GONE, full.getVisibility());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppRun.texts(prompt.getWindow().getDecorView()).contains("打开通知，及时收到降价提醒"));
        prompt.findViewById(R.id.view_open).performClick();
        // The prompt's open button must start the app notification settings action, read as the
        // next started intent.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, AppRun.next().getAction());

        // the personal tab's overlay shows on its first visit only
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 3 is visited for the first time here, so its overlay must show.
        tabs.getTabWidget().getChildAt(3).performClick();
        AppRun.idle(300);
        assertEquals(View.VISIBLE, full.getVisibility());
        full.performClick();
        // Leaving tab 3 and coming back must not bring its overlay back.
        tabs.getTabWidget().getChildAt(0).performClick();
        tabs.getTabWidget().getChildAt(3).performClick();
        AppRun.idle(300);
        assertEquals(View.GONE, full.getVisibility());

        // a start on the next day, within six days: the pop ad again, but no home overlay, no prompt
        main.finish();
        // ShadowDialog.reset clears the record of the first run's dialogs, so the wait below can
        // only match a pop ad shown by this new start.
        ShadowDialog.reset();
        // key_home_pop_adv_time is set to 0 before the second start, and the test relies on that
        // for the pop ad to appear again. The other flags stored during the first run are left as
        // they are.
        PreferencesUtils.setPreferences(AppRun.app(), "default_pref", "key_home_pop_adv_time", 0L);
        MainActivity later = AppRun.start(MainActivity.class, new Intent());
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof HomePopAdDialog;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pop_close).performClick();
        AppRun.pass(2500);
        assertEquals(View.GONE, later.getFullContainer().getVisibility());
        // The latest dialog is still the pop ad, which shows that no notification prompt opened
        // after it was closed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomePopAdDialog);
    }

    @Test
    public void couponSearchCoachMarkShowsOnce() {
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_taobao_discount).performClick();
        // One click gives two starts: CouponSearchActivity, then GuideActivity from it.
        // AppRun.follow is called twice to take them in that order.
        Activity search = AppRun.follow();
        assertEquals(CouponSearchActivity.class, search.getClass());
        Activity guide = AppRun.follow();
        assertEquals(GuideActivity.class, guide.getClass());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the guide must be enough to finish it.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(guide.isFinishing());

        search.finish();
        // On the second visit the search page still opens, but nothing is queued after it, so the
        // guide was not started again.
        main.findViewById(R.id.tv_taobao_discount).performClick();
        AppRun.follow();
        assertNull(AppRun.next());
    }

    @Test
    public void appInitKeepsAdsHotWordsAndConfigForTheScreens() throws Exception {
        final Context app = AppRun.app();
        // All three keys must become non-empty before any content check runs.
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return pref(app, "key_adv_json").length() > 0 && pref(app, "key_global_search").length() > 0
                        && pref(app, "app_config").length() > 0;
            }
        }));
        // The stored ad JSON must equal the ad-place response that the test requests again from
        // the same backend.
        assertEquals(AppRun.request("https://csc.melneria.com.cn/s-900/buy/ad/advPlace.xsp", null, null), pref(app, "key_adv_json"));
        assertTrue(pref(app, "key_global_search").contains("\"search\""));
        // The \A delimiter makes Scanner.next return the whole asset as one token, decoded as
        // UTF-8. The stored app_config must match it exactly.
        try (InputStream in = app.getAssets().open("app_config.json"); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertEquals(sc.next(), pref(app, "app_config"));
        }
        assertTrue(serverLines("getHomeCates") > 0);
    }

    /**
     * Reads from default_pref with an empty default, so length() > 0 means the key was written
     * with a non-empty value.
     */
    private static String pref(Context context, String key) {
        return PreferencesUtils.getPreference(context, "default_pref", key, "");
    }

    /**
     * Sends a down and then an up event at point (5, 5), with the up 50 ms after the down. The
     * events go through the view's touch handling instead of calling its click listener directly.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Returns true if any captured log item under the tag contains msg as a substring, and false
     * if there are none.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) return true;
        }
        return false;
    }

    /** Lines of the backend's log for this device's requests to path. */
    private static int serverLines(String path) {
        // A line counts only if it holds both the path and this device's Mofang id, so requests
        // from other devices in the same log are left out. The result is a running total, so
        // callers compare counts taken before and after a step.
        String devId = Mofang.getDevId(AppRun.app());
        int n = 0;
        for (String line : AppRun.backendLog()) {
            if (line.contains(path) && line.contains(devId)) n++;
        }
        return n;
    }
}
