/*
 * Robolectric tests, with native graphics, of the ad web page and the message detail page. The ad
 * page is reached from the headlines feed or through JumpUtils.jump2AdDetail. loaded then fires
 * the WebView's success callbacks so the tests can drive the share menu (share, copy link, open
 * outside, refresh) and the back key under different key_from values. The message test logs in
 * through CollectTest.loginFor, opens the message and checks its read flag on the server.
 */
package cn.com.melneria.shopping.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;

/** T5 ad page, T7 message detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {

    /**
     * The WebView client's success callbacks are fired through the shadow, then the looper idles
     * 200 ms so work posted from them runs. The same activity is returned so a followed activity
     * can be loaded in one expression.
     */
    static AdTerminalActivity loaded(AdTerminalActivity ad) {
        shadowOf((WebView) ad.findViewById(R.id.web_view)).performSuccessfulPageLoadClientCallbacks();
        AppRun.idle(200);
        return ad;
    }

    @Test
    public void adPageMenuAndBack() {
        MainActivity main = Ui.mainTab(2);
        Ui.waitFor(main, "开学季数码好物清单");
        android.support.v7.widget.RecyclerView feed = main.findViewById(R.id.refresh_recycler_view);
        // The feed item is scrolled into view first so that Ui.tap can find it.
        Ui.scrollTo(main, feed, "数码节 全场满减");
        Ui.tap(main, "数码节 全场满减");
        AdTerminalActivity ad = loaded(AppRun.<AdTerminalActivity>follow());
        WebView web = ad.findViewById(R.id.web_view);
        String url = "https://www.shopping.example/ad/5001.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.texts(ad).contains("数码节 全场满减"));

        ad.findViewById(R.id.iv_title_right1).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.cl_share).getVisibility());
        AppRun.screenshot(ad, "ad-menu");
        // With no share app present, this share item must show the not-installed toast rather than
        // share.
        ad.findViewById(R.id.tv_wx_friend).performClick();
        AppRun.idle(300);
        assertEquals("您尚未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        ad.findViewById(R.id.iv_title_right1).performClick();
        // Copy link must put the ad URL on the clipboard and also record it in
        // ShoppingApplication.copyUrls.
        ad.findViewById(R.id.tv_copy_link).performClick();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) ad.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShoppingApplication.copyUrls.contains(url));

        ad.findViewById(R.id.iv_title_right1).performClick();
        // Open outside must send an ACTION_VIEW intent whose data is the ad URL.
        ad.findViewById(R.id.tv_open_out).performClick();
        Intent browser = AppRun.next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        ad.findViewById(R.id.iv_title_right1).performClick();
        // Refresh must reload the same URL, not another page.
        ad.findViewById(R.id.tv_refresh).performClick();
        AppRun.idle(300);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // key_from 8 (headlines list): back leaves the page, and nothing else opens
        AppRun.idle(1000);
        ad.onBackPressed();
        // If the share panel is still up, the first back only closes it, so a second back is
        // needed before the page finishes.
        if (ad.findViewById(R.id.cl_share).isShown()) ad.onBackPressed();
        assertTrue(ad.isFinishing());
        // A null here means that back started no other activity.
        assertNull(AppRun.next());
    }

    /**
     * With the fourth argument 0, back must start MainActivity with FLAG_ACTIVITY_CLEAR_TOP. With
     * 1, back must finish with RESULT_OK and start nothing checked here.
     */
    @Test
    public void backByKeyFrom() {
        MainActivity main = Ui.mainTab(0);
        String url = "https://www.shopping.example/ad/a1.html";
        JumpUtils.jump2AdDetail(main, "开屏广告", url, 0);
        AdTerminalActivity splash = loaded(AppRun.<AdTerminalActivity>follow());
        splash.onBackPressed();
        Intent home = AppRun.next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());

        JumpUtils.jump2AdDetail(main, "弹窗广告", url, 1);
        AdTerminalActivity pop = loaded(AppRun.<AdTerminalActivity>follow());
        pop.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertTrue(pop.isFinishing());
    }

    @Test
    public void messageDetailShowsTheMessageAndMarksItRead() throws Exception {
        MainActivity main = Ui.mainTab(3);
        // The unread-message icon needs a login. loginFor takes the queued LoginActivity intent
        // and hands the result back before the messages screen is followed.
        main.findViewById(R.id.iv_unred_msg).performClick();
        CollectTest.loginFor(main);
        Activity messages = AppRun.follow();
        Ui.waitFor(messages, "数码节活动开始啦");
        Ui.tap(messages, "数码节活动开始啦");
        Intent open = AppRun.next();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail intent was only taken from the queue, so it is started here and waited on
        // until its WebView has content.
        MessageDetailActivity detail = DetailTest.page(AppRun.<MessageDetailActivity>start(open));
        assertTrue(AppRun.texts(detail).contains("消息详情"));
        assertTrue(Ui.html((WebView) detail.findViewById(R.id.web_view)).contains("数码节活动开始啦"));
        AppRun.screenshot(detail, "message");
        // After the detail opens, the first page of the message center is fetched straight from
        // the server, and any row with msgId m2 must be marked read. Rows with other ids are not
        // checked, and if no m2 row exists the loop asserts nothing.
        JSONArray rows = new JSONObject(AppRun.server(Urls.MESSAGE_CENTER + "?pageNo=1&pageSize=20", null)).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if ("m2".equals(rows.getJSONObject(i).getString("msgId"))) assertTrue(rows.getJSONObject(i).getBoolean("isRead"));
        }
    }
}
