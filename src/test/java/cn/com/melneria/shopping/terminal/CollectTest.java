/*
 * Robolectric tests of the collect toggle on product, list, news and article pages, of the article
 * share panel, and of collecting with no network. Each test registers an Events subscriber on the
 * default EventBus and removes it afterwards, so MessageEvent types posted during the test land in
 * events.types. Several static helpers are also used by other test classes: loginFor completes a
 * login the caller asked for, toggle clicks a collect control and returns its toast, collected
 * asks the server for the current state, and guideShown drains queued starts. The tests read the
 * server state first and assert relative to it, so they do not depend on where the account starts.
 */
package cn.com.melneria.shopping.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.guide.GuideActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/** C2 collect from each detail page, T4 article detail, P5 share. User 13800001001. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectTest {

    /**
     * This account is used by every login in this class and by every caller of loginFor.
     */
    static final String PHONE = "13800001001";
    static final String PASSWORD = "col1010";

    /**
     * Records the type of each MessageEvent it receives, in order of arrival. Tests assert only
     * that a type appears, not how many times.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.type);
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() {
        // The subscriber is registered before each test and unregistered after it, so the default
        // EventBus does not keep a finished test's subscriber receiving events in later tests.
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
    }

    /** The caller asked for login: log in there and hand the result back, as on return. */
    static void loginFor(Activity caller) {
        // The caller's click must already have queued a LoginActivity start, because this takes
        // the next started intent and fails on anything else.
        Intent loginIntent = AppRun.next();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The login must finish, which the test takes as done, and its result code and intent are
        // then taken from the shadow.
        Activity login = AppRun.passwordLogin(loginIntent, PHONE, PASSWORD);
        ShadowActivity done = shadowOf(login);
        assertTrue(login.isFinishing());
        // onPause, then the result, then onResume follows the order in which a return from login
        // reaches the caller. The lifecycle methods are protected in Activity, so they are called
        // by reflection.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(caller, "onPause");
        shadowOf(caller).receiveResult(loginIntent, done.getResultCode(), done.getResultIntent());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(caller, "onResume");
        // The idle lets anything the caller does after resuming run before the test continues.
        AppRun.idle(800);
    }

    /**
     * Reads data.collected from the server's JSON answer for the state URL. A missing key throws,
     * which fails the test.
     */
    static boolean collected(String url) throws Exception {
        return new JSONObject(AppRun.server(url, null)).getJSONObject("data").getBoolean("collected");
    }

    /**
     * Takes every queued started intent rather than stopping at the first guide, so later checks
     * start with an empty queue. It returns whether any of them was GuideActivity.
     */
    static boolean guideShown() {
        Intent next;
        boolean shown = false;
        while ((next = AppRun.next()) != null) {
            if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) shown = true;
        }
        return shown;
    }

    /** Taps collect, waits for the server's answer; returns the toast. */
    static String toggle(Activity a, int id) {
        // The toast record is reset first so the wait below can only be ended by a toast from this
        // click.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The wait's result is not checked. A missing toast shows up instead in the caller's
        // comparison of the returned text.
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        AppRun.idle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void productCollectLoginFirstThenToggleWithCoachMarkOnce() throws Exception {
        Activity list = DetailTest.listDetail();
        SkuDetailActivity sku = DetailTest.open(list, "蓝海 主动降噪");
        // Collecting before login must ask for a login, which loginFor completes.
        sku.findViewById(R.id.ll_collect).performClick();
        loginFor(sku);
        String state = Urls.GET_SKU_COLLECT + "?skuId=1019";
        boolean before = collected(state);
        CheckBox box = sku.findViewById(R.id.cb_bottom_collect);
        // After login, the box must agree with the server's state for skuId 1019.
        assertEquals(before, box.isChecked());
        // If the item is already collected it is uncollected first, so the next toggle is a fresh
        // collect. guideShown is called here only to clear the queue.
        if (before) {
            assertEquals("已取消收藏", toggle(sku, R.id.ll_collect));
            guideShown();
        }
        assertEquals("收藏成功", toggle(sku, R.id.ll_collect));
        assertTrue(box.isChecked());
        assertTrue(collected(state));
        // The first collect must start the guide activity.
        assertTrue("coach mark on the first collect", guideShown());
        assertEquals("已取消收藏", toggle(sku, R.id.ll_collect));
        assertFalse(box.isChecked());
        assertFalse(collected(state));
        assertEquals("收藏成功", toggle(sku, R.id.ll_collect));
        // A later collect must not start the guide again.
        assertFalse("coach mark only once", guideShown());
        // At least one MessageEvent of type 3 must have been posted during the product toggles.
        assertTrue(events.types.contains(3));
        // The final toggle uncollects, leaving the item uncollected at the end.
        assertEquals("已取消收藏", toggle(sku, R.id.ll_collect));
    }

    @Test
    public void listAndNewsCollectReachTheServer() throws Exception {
        Activity list = DetailTest.listDetail();
        list.findViewById(R.id.cb_collect).performClick();
        loginFor(list);
        String state = Urls.GET_LIST_COLLECT + "?listId=3001";
        CheckBox box = list.findViewById(R.id.cb_collect);
        boolean before = collected(state);
        assertEquals(before, box.isChecked());
        // Two toggles return the list to its starting state on the server. The box and the server
        // are checked after the first toggle, and the server after the second.
        toggle(list, R.id.cb_collect);
        assertEquals(!before, collected(state));
        assertEquals(!before, box.isChecked());
        toggle(list, R.id.cb_collect);
        assertEquals(before, collected(state));
        assertTrue(events.types.contains(5));

        // A chain of four page links leads from the list to a news page. Each open waits for its
        // page to load before the next link is tapped.
        Activity pad = DetailTest.open(list, "星辰 Pad 11英寸");
        Activity family = DetailTest.open(pad, "星辰全家桶");
        Activity phone = DetailTest.open(family, "星辰 X10 手机 8GB+256GB");
        Activity news = DetailTest.open(phone, "京东直降300");
        String newsState = Urls.GET_NEWS_COLLECT + "?newsId=2001";
        boolean newsBefore = collected(newsState);
        assertEquals(newsBefore, ((CheckBox) news.findViewById(R.id.cb_bottom_collect)).isChecked());
        // The expected toast depends on the starting state: the uncollect text if the item was
        // collected, the collect text otherwise.
        assertEquals(newsBefore ? "已取消收藏" : "收藏成功", toggle(news, R.id.ll_collect));
        assertEquals(!newsBefore, collected(newsState));
        toggle(news, R.id.ll_collect);
        assertEquals(newsBefore, collected(newsState));
        // News toggles must post type 4, just as the list posts 5 and the article posts 6.
        assertTrue(events.types.contains(4));
    }

    /** Headlines → 评测 → the first evaluation's page. */
    static EvaluateDetailActivity article() {
        // The headlines tab's feed must load before the evaluate entry is clicked.
        MainActivity main = Ui.mainTab(2);
        Ui.waitFor(main, "开学季数码好物清单");
        main.findViewById(R.id.iv_evaluate).performClick();
        Activity evaluate = AppRun.follow();
        Ui.waitFor(evaluate, "星辰 X10 上手评测：影像和续航都进步了");
        Ui.tap(evaluate, "星辰 X10 上手评测：影像和续航都进步了");
        // The evaluation page is followed and waited on until its WebView has content.
        return DetailTest.page(AppRun.<EvaluateDetailActivity>follow());
    }

    @Test
    public void articleCollectAndShare() throws Exception {
        EvaluateDetailActivity art = article();
        AppRun.screenshot(art, "article");
        art.findViewById(R.id.cb_collect).performClick();
        // The collect click before login must request a login, which is completed here.
        loginFor(art);
        String state = Urls.GET_ARTICLE_COLLECT + "?artId=4001";
        boolean before = collected(state);
        assertEquals(before, ((CheckBox) art.findViewById(R.id.cb_collect)).isChecked());
        assertEquals(before ? "已取消收藏" : "收藏成功", toggle(art, R.id.cb_collect));
        assertEquals(!before, collected(state));
        toggle(art, R.id.cb_collect);
        assertEquals(before, collected(state));
        assertTrue(events.types.contains(6));

        // P5: the share panel with the page's share content; sharing reports through the stand-in
        art.findViewById(R.id.iv_share).performClick();
        AppRun.idle(500);
        // The share button must open the share panel.
        assertEquals(View.VISIBLE, art.findViewById(R.id.share_layout).getVisibility());
        art.findViewById(R.id.imofan_share_weixin).performClick();
        AppRun.idle(300);
        // Without the share app installed, sharing must show the not-installed toast.
        assertEquals("您尚未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        art.findViewById(R.id.iv_share).performClick();
        AppRun.idle(500);
        art.findViewById(R.id.imofan_share_copy).performClick();
        AppRun.idle(300);
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        // Copy must put the article-info URL for artId 4001 on the clipboard and record it in
        // copyUrls.
        String url = Urls.ARTICLE_INFO + "?artId=4001";
        ClipboardManager cm = (ClipboardManager) art.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShoppingApplication.copyUrls.contains(url));
    }

    @Test
    public void collectWithoutNetworkShowsTheMessage() {
        EvaluateDetailActivity art = article();
        ConnectivityManager cm = (ConnectivityManager) art.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The click must then show the no-network
        // toast, leave the box as it was and not open LoginActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckBox collect = art.findViewById(R.id.cb_collect);
        boolean before = collect.isChecked();
        collect.performClick();
        AppRun.idle(200);
        assertEquals(art.getString(R.string.notify_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(before, collect.isChecked());
        assertTrue(AppRun.next() == null || !LoginActivity.class.getName().equals(AppRun.next().getComponent().getClassName()));
    }
}
