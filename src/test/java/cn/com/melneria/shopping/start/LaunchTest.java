/*
 * Robolectric tests of start-up. LaunchActivity asks for the storage permissions under request
 * code 10, then for phone state under 11. On a fresh install it goes through the guide to the main
 * tabs; on a later start it shows the cached launch ad with a countdown before the main screen.
 * The backend is started once for the class. laterStart() prepares a first session: it grants
 * every permission, starts and finishes the main screen until an ads answer holding launchAd is
 * cached, then starts the launcher again. The click and pick helpers wait 400 ms after each tap on
 * a guide step.
 */
package cn.com.melneria.shopping.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.module.main.LaunchActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.guide.AppGuideActivity;
import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

import com.igexin.sdk.PushManager;
import com.imofan.android.basic.Mofang;

/** S1 launch, S2 the launch ad, S3 the guide; the fresh-install start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The two storage permissions, requested together under code 10 and answered together by the
     * tests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Before any test's app starts, so its start-up calls (the ads) reach the server. */
    @BeforeClass
    public static void server() {
        // Runs once, before the first test of the class.
        AppRun.backend();
    }

    @Test
    public void freshInstallAsksPermissionsGoesThroughGuideToMainTabs() throws Exception {
        Activity launch = AppRun.start(AppRun.launcher());
        // Storage is requested first, under code 10. Only after it is granted does the phone-state
        // request under code 11 follow.
        assertEquals(10, shadowOf(launch).getLastRequestedPermission().requestCode);
        AppRun.answerPermissions(launch, 10, true, STORAGE);
        assertEquals(11, shadowOf(launch).getLastRequestedPermission().requestCode);
        AppRun.answerPermissions(launch, 11, true, Manifest.permission.READ_PHONE_STATE);
        // push started: the client id reached the app, the alias is the device id
        assertEquals(PushManager.getInstance().getClientid(launch), Env.pushCid);
        assertEquals(Mofang.getDevId(launch), launch.getSharedPreferences("getui_stand_in", 0).getString("alias", null));

        // On the guide's first step the back button is hidden; choosing a sex moves on and shows
        // it.
        AppGuideActivity guide = AppRun.follow();
        View back = guide.findViewById(R.id.iv_back);
        assertEquals(View.GONE, back.getVisibility());
        click(guide, R.id.rb_women);
        assertEquals(View.VISIBLE, back.getVisibility());
        pick(guide, R.id.ra_group_age, 1);
        pick(guide, R.id.ra_group_expenditrue, 2);
        // The first interest tag depends on the choices: "美妆" after 女 (rb_women) and "数码" after 男
        // (rb_man).
        assertEquals("美妆", firstTag(guide));
        // Three backs, each followed by a 400 ms wait, return to the first step, where back is
        // hidden again.
        for (int i = 0; i < 3; i++) {
            back.performClick();
            AppRun.pass(400);
        }
        assertEquals(View.GONE, back.getVisibility());
        click(guide, R.id.rb_man);
        pick(guide, R.id.ra_group_age, 1);
        pick(guide, R.id.ra_group_expenditrue, 2);
        assertEquals("数码", firstTag(guide));
        RecyclerView tags = guide.findViewById(R.id.gv_interest);
        // The tags at children 0 and 2 are selected, and tv_comeon finishes the guide.
        tags.getChildAt(0).findViewById(R.id.tv_label).performClick();
        tags.getChildAt(2).findViewById(R.id.tv_label).performClick();
        click(guide, R.id.tv_comeon);
        // The choices are kept as JSON under launch_sel_key. The stored values are not the child
        // positions: the expenditure option at index 2 is kept as "3", and the tags at 0 and 2 are
        // kept as "2,3".
        JSONObject kept = new JSONObject(PreferencesUtils.getPreference(guide, "launch_sel_pre", "launch_sel_key", ""));
        assertEquals("0", kept.getString("sex"));
        assertEquals("1", kept.getString("age"));
        assertEquals("3", kept.getString("expenses"));
        assertEquals("2,3", kept.getString("tag"));

        MainActivity main = AppRun.follow();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        assertEquals(Arrays.asList("首页", "推荐", "头条", "我的"), AppRun.texts(tabHost.getTabWidget()));
        // Waits up to 30 s for a global uid to be stored.
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return AccountUtils.getGlobalUid().length() > 0;
            }
        }));
        // the server knows the uid the device keeps: registering with it answers the same uid
        String uid = AccountUtils.getGlobalUid();
        // Posts uid=<uid> to the register endpoint, and the answer's uid must equal the one the
        // device keeps.
        assertEquals(uid, new JSONObject(AppRun.request("https://csc.melneria.com.cn/api/user/register.do", null, "uid=" + uid)).getString("uid"));
    }

    @Test
    public void storagePermissionsDeniedOfferSettingsOrCancel() {
        Activity launch = AppRun.start(AppRun.launcher());
        // Denying storage shows a dialog; its OK button opens this package's app details settings
        // and finishes the launch screen.
        AppRun.answerPermissions(launch, 10, false, STORAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = AppRun.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("请在设置中开启存储空间权限，以正常使用鲤选功能。"));
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent settings = AppRun.next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + launch.getPackageName(), settings.getDataString());
        assertTrue(launch.isFinishing());

        // A second start grants storage but denies phone state, which shows the phone dialog;
        // cancel finishes the screen.
        Activity again = AppRun.start(AppRun.launcher());
        AppRun.answerPermissions(again, 10, true, STORAGE);
        AppRun.answerPermissions(again, 11, false, Manifest.permission.READ_PHONE_STATE);
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(phone.getWindow().getDecorView()).toString().contains("鲤选使用电话权限仅用于读取设备ID"));
        phone.findViewById(R.id.tv_cancel).performClick();
        assertTrue(again.isFinishing());
        // Drains every remaining started Intent. None may name a component, so neither the guide
        // nor the main screen was opened.
        for (Intent started = AppRun.next(); started != null; started = AppRun.next()) {
            assertNull(started.getComponent());
        }
    }

    /** A phone permission request that is cut off answers with empty arrays: the dialog still comes. */
    @Test
    public void interruptedPhonePermissionRequestShowsTheDialog() {
        Activity launch = AppRun.start(AppRun.launcher());
        AppRun.answerPermissions(launch, 10, true, STORAGE);
        // Passing no permissions gives empty result arrays for code 11, and the phone dialog must
        // still appear.
        AppRun.answerPermissions(launch, 11, false);
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(phone.getWindow().getDecorView()).toString().contains("鲤选使用电话权限仅用于读取设备ID"));
    }

    @Test
    public void laterStartShowsCachedLaunchAdThenMainOnSkipOrWait() {
        // The countdown starts at "跳过 3" and reads "跳过 2" one second later. Tapping it opens main
        // at once and finishes the launch screen.
        LaunchActivity launch = laterStart();
        TextView timer = launch.findViewById(R.id.tv_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("跳过 3", timer.getText().toString());
        AppRun.pass(1000);
        assertEquals("跳过 2", timer.getText().toString());
        timer.performClick();
        assertEquals(MainActivity.class.getName(), AppRun.next().getComponent().getClassName());
        assertTrue(launch.isFinishing());

        LaunchActivity waited = laterStart();
        // Without a tap nothing starts at first; after 3000 ms the main screen opens and the
        // launch screen finishes.
        assertNull(AppRun.next());
        AppRun.pass(3000);
        assertEquals(MainActivity.class.getName(), AppRun.next().getComponent().getClassName());
        assertTrue(waited.isFinishing());
    }

    @Test
    public void laterStartWithoutCachedAdGoesStraightToMain() {
        // With every permission granted nothing is requested. The cached ads answer "{}" has no
        // launchAd, so no countdown shows and the main screen follows.
        grantAll();
        AppRun.start(MainActivity.class, new Intent()).finish();
        PreferencesUtils.setPreferences(AppRun.app(), "default_pref", "key_adv_json", "{}");
        LaunchActivity launch = AppRun.start(AppRun.launcher());
        assertEquals(View.GONE, launch.findViewById(R.id.tv_timer).getVisibility());
        assertEquals(MainActivity.class.getName(), AppRun.next().getComponent().getClassName());
    }

    @Test
    public void tapLaunchAdOpensAdPageAndBackGoesToMain() throws Exception {
        // The expected URL and name come from the launchAd object that laterStart() waited for in
        // the cache.
        LaunchActivity launch = laterStart();
        JSONObject ad = new JSONObject(PreferencesUtils.getPreference(launch, "default_pref", "key_adv_json", ""))
                .getJSONObject("launchAd");
        // Tapping the ad image finishes the launch screen and opens the ad page; back on that page
        // then opens the main screen.
        launch.findViewById(R.id.iv_launch).performClick();
        AdTerminalActivity page = AppRun.follow();
        assertEquals(ad.getString("url"), page.getIntent().getStringExtra("key_url"));
        assertTrue(AppRun.texts(page).contains(ad.getString("actName")));
        assertTrue(launch.isFinishing());
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), AppRun.next().getComponent().getClassName());
    }

    /** A later start: a first session reached the main screen, and the ads answer is cached. */
    private static LaunchActivity laterStart() {
        // With every permission already granted, the launcher asks for nothing, and the first main
        // screen is started only to fetch and cache the ads answer.
        grantAll();
        AppRun.start(MainActivity.class, new Intent()).finish();
        assertTrue(AppRun.until(30000, new AppRun.Condition() {
            @Override
            public boolean holds() {
                return PreferencesUtils.getPreference(AppRun.app(), "default_pref", "key_adv_json", "").contains("launchAd");
            }
        }));
        // Drops one Intent left from that first session, so that later AppRun.next() calls see
        // what the launcher starts.
        AppRun.next();
        LaunchActivity launch = AppRun.start(AppRun.launcher());
        // The countdown view's presence shows that the launcher took the ad path.
        assertNotNull(launch.findViewById(R.id.tv_timer));
        return launch;
    }

    private static void grantAll() {
        // Grants through the shadow application, so LaunchActivity finds the permissions already
        // held.
        shadowOf(AppRun.app()).grantPermissions(STORAGE[0], STORAGE[1], Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Taps the view and waits 400 ms, so the guide has moved on before the next check.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.pass(400);
    }

    /** Picks an option of a guide step; the pager then scrolls to the next step. */
    private static void pick(Activity activity, int groupId, int index) {
        ((ViewGroup) activity.findViewById(groupId)).getChildAt(index).performClick();
        AppRun.pass(400);
    }

    /**
     * Reads the label of the first child laid out in the interest grid.
     */
    private static String firstTag(Activity activity) {
        RecyclerView tags = activity.findViewById(R.id.gv_interest);
        return ((TextView) tags.getChildAt(0).findViewById(R.id.tv_label)).getText().toString();
    }
}
