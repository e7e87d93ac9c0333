/*
 * Checks that a shop link copied while the app is in the background is picked up when the app
 * comes back to a screen covering the home screen. setUp resets the link-parsing counters and
 * flags, waits for the start-up calls, opens the home screen and moves on to the cheap-items
 * screen. copyOutsideAndReturn then stops that screen, puts text on the clipboard and resumes it.
 * One test expects a product card matching the backend's own answer for the link, leading to the
 * product page and the history; the other expects only a toast for a link the backend does not
 * know.
 */
package cn.com.melneria.shopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.ParseLinkDialogCallback;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.widget.dialog.UrlParserDialog;
import cn.com.melneria.shopping.model.HistoryLink;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.cabbage.CabbagePriceActivity;
import cn.com.melneria.shopping.module.main.historyprice.HistorySearchActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

/** H7: a shop link copied outside the app, found on the clipboard when the app comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardLinkTest {

    /**
     * Kept as controllers rather than activities so setUp and copyOutsideAndReturn can drive each
     * lifecycle step by hand.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<CabbagePriceActivity> screen;

    @Before
    public void setUp() {
        AppRun.backend();
        // a fresh process: the lifecycle counts start from nothing
        ReflectionHelpers.setStaticField(ParseLinkDialogCallback.class, "appCount", 0);
        ReflectionHelpers.setStaticField(ParseLinkDialogCallback.class, "isShowing", false);
        // The app's global flags are cleared as well, so a link or entry state left by an earlier
        // test in the same JVM does not carry into this one.
        Env.isMainEntered = false;
        Env.lastParseUrl = null;
        // The global search preference is the sign used here that the start-up calls have
        // answered.
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return PreferencesUtils.getPreference(AppRun.app(), "default_pref", "key_global_search", null) != null;
            }
        });
        main = Robolectric.buildActivity(MainActivity.class, new Intent(AppRun.app(), MainActivity.class)).setup();
        AppRun.idle(2000);
        // on to another screen (白菜价), which covers the home screen
        main.get().findViewById(R.id.tv_cabbage_price).performClick();
        Intent next = AppRun.next();
        // The home screen is paused before the next screen is built and stopped only after it is
        // set up, the order Android takes when one activity covers another.
        main.pause();
        screen = Robolectric.buildActivity(CabbagePriceActivity.class, next).setup();
        main.stop();
        AppRun.idle(1000);
    }

    /** Leaves the app, copies text elsewhere, and comes back to the same screen. */
    private void copyOutsideAndReturn(String text) {
        screen.pause().stop();
        ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard changes while the screen is stopped, so the app can only find it on the
        // way back.
        clipboard.setText(text);
        screen.restart().resume();
        AppRun.idle(300);
    }

    @Test
    public void productCardFromCopiedLink() throws Exception {
        String link = "https://www.shopping.example/item/1001.html";
        // Asks the backend directly what it answers for this link, URL-encoded as the buyLink
        // parameter, so the expectations follow the backend's data.
        JSONObject sku = HomeRun.server("https://csc.shopping.example/s/buy/search/getSkuByLink.xsp?buyLink="
                + java.net.URLEncoder.encode(link, "utf-8")).getJSONObject("data");
        copyOutsideAndReturn(link);
        assertEquals("请稍等，正在火速查询中", ShadowToast.getTextOfLatestToast());
        // The card appears only after the lookup answers, so the test idles until the latest
        // dialog is a showing UrlParserDialog.
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof UrlParserDialog && d.isShowing();
            }
        }));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(card.getWindow().getDecorView()).contains(sku.getString("title")));
        AppRun.screenshot(screen.get(), "h7-card");

        // Tapping the card's content must start the product page with the skuId under key_id and
        // key_scroll set, and close the card.
        card.findViewById(R.id.cl_content).performClick();
        Intent detail = AppRun.next();
        assertEquals(SkuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sku.getString("skuId"), detail.getStringExtra("key_id"));
        assertTrue(detail.getBooleanExtra("key_scroll", false));
        assertTrue(!card.isShowing());

        // the link is in the 查历史价 history
        assertEquals(link, HistoryLink.getFromLocal().get(0).link);
        // An empty Intent is enough, as AppRun.start names the class itself.
        HistorySearchActivity history = AppRun.start(HistorySearchActivity.class, new Intent());
        assertTrue(AppRun.texts(history).contains(sku.getString("title")));
    }

    @Test
    public void unknownLink() {
        copyOutsideAndReturn("https://www.shopping.example/item/nope.html");
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return "很抱歉，该链接无法查询".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Only the latest dialog is checked, so no card may have opened after the toast.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof UrlParserDialog));
    }
}
