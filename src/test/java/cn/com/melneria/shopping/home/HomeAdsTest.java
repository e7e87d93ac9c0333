/*
 * Checks the home screen's ads and the price-drop tip against the backend's own ad answer. setUp
 * waits until the start-up calls have stored the ad data and the search hint, then fetches the
 * same ad data into ads. home opens a new home screen on each call and waits until its content
 * shows. assertAdPage checks an ad tap by comparing the started AdTerminalActivity's key_from code
 * and key_url with the matching slot in ads.
 */
package cn.com.melneria.shopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.widget.dialog.HomePopAdDialog;
import cn.com.melneria.shopping.model.Account;
import cn.com.melneria.shopping.module.account.LoginResult;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.collection.MyCollectionActivity;
import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

/** H5 (home ads) and H6 (the price-drop tip). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAdsTest {

    private JSONObject ads;

    @Before
    public void setUp() {
        AppRun.backend();
        // as after the launch screen: the start-up calls have answered
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return pref("key_adv_json") != null && pref("key_global_search") != null;
            }
        });
        // Kept for assertAdPage, which reads each slot's url from it.
        ads = HomeRun.server("https://csc.melneria.com.cn/s-900/buy/ad/advPlace.xsp");
    }

    private static String pref(String key) {
        return PreferencesUtils.getPreference(AppRun.app(), "default_pref", key, null);
    }

    /**
     * Each call starts a new MainActivity, used as a later start of the app. It waits up to 30 s
     * for the text 精选, then idles 1.5 s more so the ads can load.
     */
    private static MainActivity home() {
        final MainActivity main = AppRun.start(MainActivity.class, new Intent());
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return HomeRun.find(main.getWindow().getDecorView(), "精选") != null;
            }
        }));
        AppRun.idle(1500);
        return main;
    }

    /**
     * Counts every HomePopAdDialog shown so far in this test, not only on the latest screen, so an
     * unchanged count means no new pop ad.
     */
    private static int popAdsShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof HomePopAdDialog) n++;
        return n;
    }

    /**
     * The codes the tests expect are 1 for the pop ad, 2 for the small right-hand ad and 3 for the
     * focus ad; -1 means the extra was missing.
     */
    private void assertAdPage(int from, String slot) throws Exception {
        Intent ad = AppRun.next();
        assertEquals(AdTerminalActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(from, ad.getIntExtra("key_from", -1));
        assertEquals(ads.getJSONObject(slot).getString("url"), ad.getStringExtra("key_url"));
    }

    @Test
    public void popAdAtMostOnceADay() throws Exception {
        MainActivity main = home();
        assertEquals(1, popAdsShown());
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        pop.findViewById(R.id.iv_pop_cover).performClick();
        AppRun.idle(300);
        assertAdPage(1, "homePopAd");
        assertTrue(!pop.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_right_small_adv).getVisibility());

        // a later start the same day: no pop ad, only its small image
        MainActivity again = home();
        // Still 1, because the count covers both screens: the second start showed no pop ad.
        assertEquals(1, popAdsShown());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_home_right_small_adv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_right_adv_close).getVisibility());
    }

    @Test
    public void focusAdAndRightAdHiddenForTheDay() throws Exception {
        // a day with no pop ad placed: the ad data the app keeps has none
        JSONObject kept = new JSONObject(pref("key_adv_json"));
        // Written back before home(), so the new screen reads ad data without homePopAd.
        kept.remove("homePopAd");
        PreferencesUtils.setPreferences(AppRun.app(), "default_pref", "key_adv_json", kept.toString());

        MainActivity main = home();
        main.findViewById(R.id.iv_focus_ad).performClick();
        assertAdPage(3, "homeFocusAd");

        View right = main.findViewById(R.id.iv_home_right_small_adv);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_right_adv_close).getVisibility());
        right.performClick();
        assertAdPage(2, "homeAd");
        // Tapping the right-hand ad hides it at once.
        assertEquals(View.GONE, right.getVisibility());

        // the next day it shows again; closing it hides it until the day is over
        PreferencesUtils.setPreferences(AppRun.app(), "default_pref", "key_home_adv_time",
                System.currentTimeMillis() - 24 * 3600 * 1000L);
        main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_right_small_adv).getVisibility());
        main.findViewById(R.id.iv_right_adv_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.iv_home_right_small_adv).getVisibility());
        // A third start on the same day keeps both the ad and its close button hidden.
        main = home();
        assertEquals(View.GONE, main.findViewById(R.id.iv_home_right_small_adv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_right_adv_close).getVisibility());
    }

    @Test
    public void priceDropTipOpensCollections() {
        // signed in on an earlier run; a collected product has dropped since
        AccountUtils.login(null, null, "13800000801", "home808", new LoginResult() {
            @Override
            public void onSuccess(Account account) {
            }
        });
        // Login answers asynchronously and the empty callback ignores the result, so the test
        // idles until the account counts as signed in.
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return AccountUtils.isLogin();
            }
        }));
        final MainActivity main = home();
        // Waits up to 30 s for the tip, then checks that a getInMsgNotice request was seen.
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return main.findViewById(R.id.tv_bottom_tip).getVisibility() == View.VISIBLE;
            }
        }));
        assertTrue(HomeRun.serverLines("getInMsgNotice").size() > 0);
        // Tapping the tip must open the collections screen and hide the tip.
        main.findViewById(R.id.tv_bottom_tip).performClick();
        assertEquals(MyCollectionActivity.class.getName(), AppRun.next().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.tv_bottom_tip).getVisibility());
    }
}
