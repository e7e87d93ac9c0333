/*
 * Robolectric tests, with native graphics, of list, product and news detail pages, the mall web
 * page and the price-chart dialog. Detail pages get their HTML through loadDataWithBaseURL, so
 * page waits for that call on the shadow WebView, and open taps a link in that HTML with
 * Ui.tapLink and waits for the page it starts. meta takes the JSON object from the page's metadata
 * tag, so assertions can compare what the screen shows with the data the page carries. listDetail,
 * page and open are also used by AdTest and CollectTest to reach their pages.
 */
package cn.com.melneria.shopping.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.widget.dialog.LineChartDialog;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.historyprice.PricePushSettingActivity;
import cn.com.melneria.shopping.module.terminal.BusinessDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/** T1 product detail, T2 news detail, T3 list detail, T6 mall web page, G4 price chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /** Headlines → the first list's detail page, loaded. */
    static Activity listDetail() {
        // Tab 2's feed must show the list title before it can be tapped.
        MainActivity main = Ui.mainTab(2);
        Ui.waitFor(main, "开学季数码好物清单");
        Ui.tap(main, "开学季数码好物清单");
        return page(AppRun.<Activity>follow());
    }

    /**
     * Waits until the activity's WebView has received loadDataWithBaseURL, then idles 500 ms. On
     * timeout the error message lists the activity's visible texts to show which screen was up.
     */
    static <T extends Activity> T page(final T a) {
        final WebView web = a.findViewById(R.id.web_view);
        if (!AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        })) throw new AssertionError("page not loaded: " + AppRun.texts(a));
        AppRun.idle(500);
        return a;
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.web_view);
    }

    /** Taps the page link and opens the page it starts. */
    static <T extends Activity> T open(Activity a, String link) {
        Ui.tapLink(web(a), link);
        return page(AppRun.<T>follow());
    }

    static JSONObject meta(Activity a) throws Exception {
        String html = Ui.html(web(a));
        // Finds the name="metadata" attribute, then the first content=' after it; the +9 skips
        // those nine characters. The value runs to the next single quote, so the JSON must contain
        // no single quote. Example: <meta name="metadata" content='{"price":1}'> gives
        // {"price":1}.
        int at = html.indexOf("content='", html.indexOf("name=\"metadata\"")) + 9;
        return new JSONObject(html.substring(at, html.indexOf("'", at)));
    }

    /**
     * Counts backend log lines that contain part, from any device. Callers compare the counts
     * before and after a step.
     */
    static int logLines(String part) throws Exception {
        int n = 0;
        for (String line : AppRun.backendLog()) if (line.contains(part)) n++;
        return n;
    }

    @Test
    public void listDetailDrawerOpensProducts() {
        Activity list = listDetail();
        assertEquals("开学季数码好物清单", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        Ui.tapLink(web(list), "清单里的4件商品");
        final DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // computeScroll is called on every check so the drawer's settle step moves forward while
        // the test waits for it to open at the end edge.
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                drawer.computeScroll();
                return drawer.isDrawerOpen(GravityCompat.END);
            }
        }));
        RecyclerView skus = list.findViewById(R.id.rv_sku_list);
        assertEquals(4, skus.getAdapter().getItemCount());
        AppRun.screenshot(list, "list-drawer");
        // Tapping this product in the drawer must start SkuDetailActivity with key_id 1019.
        Ui.tap(list.findViewById(R.id.rv_sku_list), "蓝海 主动降噪 真无线蓝牙耳机");
        Intent sku = AppRun.next();
        assertEquals(SkuDetailActivity.class.getName(), sku.getComponent().getClassName());
        assertEquals("1019", sku.getStringExtra("key_id"));
    }

    @Test
    public void productDetailBuyRemindShareAndChart() throws Exception {
        Activity list = listDetail();
        // The count is taken before the product opens, so a rise proves that opening it reported a
        // click.
        int clicks = logLines("recommend/api/click_count");
        SkuDetailActivity sku = open(list, "青木 14英寸");
        AppRun.idle(500);
        assertTrue("click counter reported", logLines("recommend/api/click_count") > clicks);
        JSONObject meta = meta(sku);
        assertTrue(meta.getDouble("price") > 0);
        assertEquals(View.VISIBLE, sku.findViewById(R.id.ll_remind).getVisibility());
        AppRun.screenshot(sku, "sku");

        // 降价提醒 opens the price-alert setting for this product
        sku.findViewById(R.id.ll_remind).performClick();
        Intent remind = AppRun.next();
        assertEquals(PricePushSettingActivity.class.getName(), remind.getComponent().getClassName());
        // The price-alert setting must receive this product's id, 1010.
        assertEquals("1010", remind.getStringExtra("key_id"));

        // share: the panel with the page's content
        sku.findViewById(R.id.iv_share).performClick();
        AppRun.idle(500);
        assertEquals(View.VISIBLE, sku.findViewById(R.id.share_layout).getVisibility());

        // the price chart from the show-history link, with full screen
        Ui.tapLink(web(sku), "查看历史价格");
        // The history link must open a LineChartDialog, and the dialog must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LineChartDialog && dialog.isShowing());
        JSONArray history = meta.getJSONArray("priceHistory");
        // The lowest price in priceHistory is formatted to two decimals and must match the
        // dialog's label. For example, prices 3199.5 and 2999 give 2999.00.
        double low = Double.MAX_VALUE;
        for (int i = 0; i < history.length(); i++) low = Math.min(low, history.getJSONObject(i).getDouble("price"));
        assertEquals(String.format("%.2f", low), ((TextView) dialog.findViewById(R.id.tv_history_low_price)).getText().toString());
        // Each click on the switch flips the requested orientation, first to landscape and then
        // back to portrait.
        dialog.findViewById(R.id.tv_change_dialog).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, sku.getRequestedOrientation());
        dialog.findViewById(R.id.tv_change_dialog).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, sku.getRequestedOrientation());
        dialog.findViewById(R.id.iv_close).performClick();

        // 去购买: no mall app, so the mall web page with the page's buy link
        sku.findViewById(R.id.iv_go_buy).performClick();
        AppRun.idle(500);
        // The mall page intent must carry the buy link from the page's metadata as key_url.
        Intent buy = AppRun.next();
        assertEquals(BusinessDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(meta.getString("buyLink"), buy.getStringExtra("key_url"));
    }

    @Test
    public void productPageComparesEveryMall() {
        SkuDetailActivity sku = open(listDetail(), "蓝海 主动降噪");
        Ui.tapLink(web(sku), "全网比价");
        Activity parity = AppRun.follow();
        AppRun.idle(1000);
        assertEquals(View.VISIBLE, parity.findViewById(R.id.cb_business).getVisibility());
        // The parity list must contain all three mall names once the idle has let it fill.
        assertTrue(AppRun.texts(parity.findViewById(R.id.refresh_recycler_view)).containsAll(java.util.Arrays.asList("京东", "天猫", "淘宝")));
    }

    @Test
    public void mallWebPageMenu() throws Exception {
        Activity list = listDetail();
        SkuDetailActivity sku = open(list, "青木 14英寸");
        sku.findViewById(R.id.iv_go_buy).performClick();
        AppRun.idle(500);
        BusinessDetailActivity mall = AppRun.follow();
        WebView web = web(mall);
        // The mall page loads by URL rather than by HTML data, so the test fires the load
        // callbacks itself and compares getLastLoadedUrl with the product page's buy link.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        String link = meta(sku).getString("buyLink");
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The menu is reopened before each item is used, and each item is taken from the latest
        // dialog.
        mall.findViewById(R.id.iv_title_right1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.webview_copy).performClick();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) mall.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShoppingApplication.copyUrls.contains(link));
        mall.findViewById(R.id.iv_title_right1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.web_openweb).performClick();
        Intent browser = AppRun.next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
        mall.findViewById(R.id.iv_title_right1).performClick();
        // Refresh must reload the same buy link.
        ShadowDialog.getLatestDialog().findViewById(R.id.webview_bottom_refresh).performClick();
        AppRun.idle(200);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsDetailRemindBuyAndChart() throws Exception {
        Activity list = listDetail();
        Activity pad = open(list, "星辰 Pad 11英寸");
        Activity family = open(pad, "星辰全家桶");
        Activity phone = open(family, "星辰 X10 手机 8GB+256GB");
        // The same four-link chain as the collect tests leads to this news page.
        NewsDetailActivity news = open(phone, "京东直降300");
        JSONObject meta = meta(news);
        assertEquals(meta.getString("title"), ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
        AppRun.idle(500);
        assertEquals(View.VISIBLE, news.findViewById(R.id.ll_remind).getVisibility());
        AppRun.screenshot(news, "news");
        news.findViewById(R.id.ll_remind).performClick();
        // The remind click must pass the metadata's skuId as key_id.
        assertEquals(meta.getString("skuId"), AppRun.next().getStringExtra("key_id"));
        Ui.tapLink(web(news), "历史价格");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LineChartDialog && dialog.isShowing());
        // For this product the lowest history price must be shown as 2999.00.
        assertEquals("2999.00", ((TextView) dialog.findViewById(R.id.tv_history_low_price)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        news.findViewById(R.id.iv_go_buy).performClick();
        AppRun.idle(500);
        Intent buy = AppRun.next();
        assertEquals(BusinessDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(meta.getString("buyLink"), buy.getStringExtra("key_url"));
    }

    @Test
    public void tagLinkOpensSearchResultsOnItsTab() {
        MainActivity main = Ui.mainTab(2);
        main.findViewById(R.id.iv_evaluate).performClick();
        Activity evaluate = AppRun.follow();
        Ui.waitFor(evaluate, "星辰 X10 上手评测：影像和续航都进步了");
        Ui.tap(evaluate, "星辰 X10 上手评测：影像和续航都进步了");
        Activity art = page(AppRun.follow());
        Ui.tapLink(web(art), "#手机");
        Intent results = AppRun.next();
        // Starting the results intent that the tag link queued must select the tab titled 评测.
        ViewPager pager = AppRun.start(results).findViewById(R.id.vp_content);
        AppRun.idle(500);
        assertEquals("评测", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // a type no tab has opens on 精选
        pager = AppRun.start(results.putExtra("key_type", "video")).findViewById(R.id.vp_content);
        AppRun.idle(500);
        assertEquals("精选", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void newsChartShowsEachProductsHistory() {
        MainActivity main = Ui.mainTab(0);
        Ui.waitFor(main, "北极 变频空调 苏宁以旧换新");
        Ui.tap(main, "北极 变频空调 苏宁以旧换新");
        NewsDetailActivity news = page(AppRun.<NewsDetailActivity>follow());
        // Each link is paired with the lowest price at the same index, so the two arrays must stay
        // the same length and in the same order.
        String[] links = {"一级能效 历史价格", "洗烘一体 历史价格"};
        String[] lows = {"2499.00", "2149.00"};
        for (int i = 0; i < links.length; i++) {
            Ui.tapLink(web(news), links[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(lows[i], ((TextView) dialog.findViewById(R.id.tv_history_low_price)).getText().toString());
            // Each dialog is closed before the next link is tapped, so getLatestDialog then
            // returns that link's chart.
            dialog.findViewById(R.id.iv_close).performClick();
        }
    }
}
