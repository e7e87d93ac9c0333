/*
 * Exercises price features through the UI under Robolectric: turning a product link into its
 * detail screen, comparing one product's prices across malls with sorting and mall filtering, the
 * 查历史价 page's clipboard fill, history and search, setting a price alert with its input checks, and
 * managing alerts. Helpers from SearchRun and AppRun click views and return the Intent each click
 * starts; the tests check it with assertStarts and its extras, then start the activity themselves
 * with AppRun.start. Server effects are checked by reading the alert list through AppRun.server,
 * and request parameters by searching the log from a saved mark.
 */
package cn.com.melneria.shopping.search;

import static cn.com.melneria.shopping.AppRun.assertStarts;
import static cn.com.melneria.shopping.search.SearchRun.assertToast;
import static cn.com.melneria.shopping.search.SearchRun.byText;
import static cn.com.melneria.shopping.search.SearchRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.model.HistoryLink;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.historyprice.HistorySearchActivity;
import cn.com.melneria.shopping.module.main.historyprice.PricePushSettingActivity;
import cn.com.melneria.shopping.module.personal.pricepush.PriceDownMgrListActivity;
import cn.com.melneria.shopping.module.search.ParserLinkActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.terminal.PriceSettingHelperDetail;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/** F5, F6, G1–G3 and G5: link to product, price comparison, 查历史价, price alerts, the tutorial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceTest {

    /**
     * Product link the backend recognises, resolving to product 1001; the 9999 link in
     * linkToProduct is the unknown case.
     */
    private static final String KNOWN = "https://www.shopping.example/item/1001.html";

    /**
     * Opens 查历史价 from the main screen and returns the activity it starts.
     */
    private static HistorySearchActivity historyPrice(MainActivity main) {
        main.findViewById(R.id.tv_history_price).performClick();
        return AppRun.follow();
    }

    /**
     * Types text into the link box and returns the Intent the search button starts: a link leads
     * to ParserLinkActivity, plain words to SearchResultActivity.
     */
    private static Intent lookUp(HistorySearchActivity page, String text) {
        ((EditText) page.findViewById(R.id.edt_search_link)).setText(text);
        return click(page.findViewById(R.id.tv_search));
    }

    /** F5: a known link opens the product's detail; an unknown one shows the code's message. */
    @Test
    public void linkToProduct() {
        HistorySearchActivity page = historyPrice(SearchRun.main());
        Intent parse = lookUp(page, KNOWN);
        assertStarts(ParserLinkActivity.class, parse);
        final Activity parser = AppRun.start(parse);
        // The parser finishes itself once the link resolves; the detail Intent is read only after
        // that.
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return parser.isFinishing();
            }
        }));
        Intent detail = AppRun.next();
        assertStarts(SkuDetailActivity.class, detail);
        assertEquals("1001", detail.getStringExtra("key_id"));
        // key_scroll is sent as true for a product reached through a link.
        assertTrue(detail.getBooleanExtra("key_scroll", false));

        Activity unknown = AppRun.start(lookUp(page, "https://www.shopping.example/item/9999.html"));
        // An unknown link leaves the parser open with a message, so the test waits a fixed time
        // instead of waiting for it to finish.
        AppRun.idle(1000);
        assertTrue(AppRun.texts(unknown).contains("暂时无法为您扫描到该商品，请稍后再试"));
        assertFalse(unknown.isFinishing());
        AppRun.screenshot(unknown, "link-unknown");
    }

    /** F6: header and trend, the product at other malls, sort by price, filter by mall, rows open details. */
    @Test
    public void priceComparison() {
        // Searching X10 Pro lists product 1004 first; its compare button opens ShopParityActivity
        // for that id.
        SearchResultActivity search = SearchRun.search(SearchRun.main(), "X10 Pro");
        RecyclerView skus = search.findViewById(R.id.rv_sku);
        Intent compare = click(SearchRun.firstRow(skus).findViewById(R.id.tv_compare));
        assertStarts(ShopParityActivity.class, compare);
        assertEquals("1004", compare.getStringExtra("key_id"));
        Activity parity = AppRun.start(compare);
        AppRun.idle(1000);
        RecyclerView list = SearchRun.list(parity.getWindow().getDecorView());
        List<List<String>> rows = SearchRun.rows(list);
        // Row 0 is the product header (title, then a price line); every other row is one mall,
        // whose second text is the mall name.
        List<String> header = rows.remove(0);
        assertEquals("星辰 X10 Pro 手机 12GB+512GB 银色", header.get(0));
        assertTrue(header.toString(), header.get(1).startsWith("价格"));
        assertEquals(Arrays.asList("京东", "天猫", "国美"), malls(rows));
        AppRun.screenshot(parity, "parity");

        // Log mark before sorting, so both later checks only see requests from here on.
        int mark = SearchRun.logLines();
        parity.findViewById(R.id.rb_price).performClick();
        AppRun.idle(1000);
        // The price sort sends sortType=1, and the order becomes 国美, 京东, 天猫.
        assertTrue(SearchRun.logged(SearchRun.logSince(mark), "getSkuPriceList.xsp", "sortType=1&", "skuId=1004"));
        rows = SearchRun.rows(list);
        rows.remove(0);
        assertEquals(Arrays.asList("国美", "京东", "天猫"), malls(rows));

        // Opens the mall filter; the idle lets its list be laid out before 天猫 is found by text.
        parity.findViewById(R.id.cb_business).performClick();
        AppRun.idle(300);
        View filter = parity.findViewById(R.id.rv_filter);
        byText(filter, "天猫").performClick();
        parity.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(1000);
        // Confirming 天猫 sends mallId=2 and leaves a single mall row.
        assertTrue(SearchRun.logged(SearchRun.logSince(mark), "getSkuPriceList.xsp", "mallId=2&", "skuId=1004"));
        rows = SearchRun.rows(list);
        rows.remove(0);
        assertEquals(Arrays.asList("天猫"), malls(rows));

        // Child 1 is the mall row and opens product 1005; child 0, the header, opens the compared
        // product 1004.
        Intent detail = click(list.getChildAt(1));
        assertStarts(SkuDetailActivity.class, detail);
        assertEquals("1005", detail.getStringExtra("key_id"));
        detail = click(list.getChildAt(0));
        assertEquals("1004", detail.getStringExtra("key_id"));
    }

    /**
     * Collects each row's second text, the mall name in the parity list; each row needs at least
     * two texts.
     */
    private static List<String> malls(List<List<String>> rows) {
        List<String> out = new ArrayList<String>();
        for (List<String> r : rows) out.add(r.get(1));
        return out;
    }

    /** G1 and G5: the clipboard link, text to search, at most 30 history rows, 清空, 帮助. */
    @Test
    public void historyPriceLookUp() {
        // Clipboard and history are filled before the page opens, as the page reads both when it
        // starts.
        MainActivity main = SearchRun.main();
        ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", KNOWN));
        // 31 entries, one over the shown limit: the list keeps 30, with the newest, 31, first.
        for (int i = 1; i <= 31; i++) HistoryLink.add2Local(new HistoryLink(KNOWN + "?n=" + i, "查过的商品 " + i));

        HistorySearchActivity page = historyPrice(main);
        assertEquals(KNOWN, ((EditText) page.findViewById(R.id.edt_search_link)).getText().toString());
        RecyclerView history = page.findViewById(R.id.rv_history);
        assertEquals(30, history.getAdapter().getItemCount());
        assertEquals("查过的商品 31", ((TextView) history.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(AppRun.texts(page).contains("查询记录"));
        AppRun.screenshot(page, "history-price");
        // A history row reuses its stored link, so the 31st entry's link arrives as key_link.
        Intent parse = click(history.getChildAt(0));
        assertStarts(ParserLinkActivity.class, parse);
        assertEquals(KNOWN + "?n=31", parse.getStringExtra("key_link"));

        // Plain words go to the search results with the words as key_word.
        Intent search = lookUp(page, "耳机");
        assertStarts(SearchResultActivity.class, search);
        assertEquals("耳机", search.getStringExtra("key_word"));

        // 清空 empties the adapter, hides the 查询记录 heading and clears the stored list.
        page.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertFalse(AppRun.texts(page).contains("查询记录"));
        assertTrue(HistoryLink.getFromLocal().isEmpty());

        Intent help = click(page.findViewById(R.id.tv_help));
        assertStarts(PriceSettingHelperDetail.class, help);
        SearchRun.assertTutorial(help);
    }

    /** G2: product, prices, chart, 90% hint and push; login first; the code's and server's answers; saved. */
    @Test
    public void setPriceAlert() {
        // Product 1001 is the first result for 星辰 X10; its detail page holds the alert entry
        // ll_remind.
        SearchResultActivity search = SearchRun.search(SearchRun.main(), "星辰 X10");
        Activity detail = AppRun.start(click(SearchRun.firstRow((RecyclerView) search.findViewById(R.id.rv_sku))));
        AppRun.idle(500);
        Intent remind = click(detail.findViewById(R.id.ll_remind));
        assertStarts(PricePushSettingActivity.class, remind);
        assertEquals("1001", remind.getStringExtra("key_id"));
        Activity set = AppRun.start(remind);
        AppRun.idle(1000);
        List<String> texts = AppRun.texts(set);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星辰 X10 手机 8GB+256GB 曜石黑", "京东", "2999", "2999.00", "价格走势")));
        EditText price = set.findViewById(R.id.edt_expect_price);
        // Hint price is 90% of the current 2999: 2999 × 0.9 = 2699.10.
        assertEquals("建议填写期望价格为：￥2699.10", price.getHint().toString());
        assertTrue(set.findViewById(R.id.tv_push_check).isSelected());
        assertEquals(View.VISIBLE, set.findViewById(R.id.line_chart_custom).getVisibility());
        AppRun.screenshot(set, "price-alert");

        // The first commit, logged out, starts login; SearchRun.login completes it before the
        // input checks.
        SearchRun.login(click(set.findViewById(R.id.tv_commit)));

        // Each wrong input gets its own message and keeps the screen open: a trailing dot (12.),
        // zero, and 3000, above the current 2999.
        price.setText("12.");
        set.findViewById(R.id.tv_commit).performClick();
        assertToast("期望价格设置有误");
        price.setText("0");
        set.findViewById(R.id.tv_commit).performClick();
        assertToast("期望价格不能为0");
        price.setText("3000");
        set.findViewById(R.id.tv_commit).performClick();
        assertToast("期望价格需低于当前价格");
        assertFalse(set.isFinishing());

        // Empty input falls back to the hinted 2699.10, which the result Intent returns as
        // key_value1.
        price.setText("");
        set.findViewById(R.id.tv_commit).performClick();
        assertToast("设置成功，降价时将通知你");
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("2699.10", shadowOf(set).getResultIntent().getStringExtra("key_value1"));
        String alerts = AppRun.server(Urls.PUSH_PRICE_LIST, null);
        // The server stores the price as 2699.1, without the trailing zero.
        assertTrue(alerts, alerts.contains("\"skuId\":\"1001\"") && alerts.contains("\"expPrice\":\"2699.1\""));
    }

    /** G3 and G5: the list, a row opens its product, the popup toggles push, modifies, deletes; multi-delete. */
    @Test
    public void manageAlerts() {
        MainActivity main = SearchRun.main();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 3 holds the tv_price_down entry; logged out, it starts login first.
        tabs.getTabWidget().getChildAt(3).performClick();
        AppRun.idle(500);
        Intent loginIntent = click(main.findViewById(R.id.tv_price_down));
        Activity login = SearchRun.login(loginIntent);
        // While logged in, the server's alerts are reset: one delete clears the four test
        // products, then three updates add 1004, 1013 and 1019 with push on.
        String body = "pl=android&act=";
        AppRun.server(Urls.PRICE_PUSH_SETTING, body + "del&expPrice=0&push=0&sku=1001,1004,1013,1019");
        AppRun.server(Urls.PRICE_PUSH_SETTING, body + "update&push=1&sku=1004&expPrice=4000");
        AppRun.server(Urls.PRICE_PUSH_SETTING, body + "update&push=1&sku=1013&expPrice=2400");
        AppRun.server(Urls.PRICE_PUSH_SETTING, body + "update&push=1&sku=1019&expPrice=350");
        // Returns the login result to main, which then starts the alert list.
        AppRun.result(main, loginIntent, login);
        Intent open = AppRun.next();
        assertStarts(PriceDownMgrListActivity.class, open);
        final Activity page = AppRun.start(open);
        AppRun.idle(1000);
        RecyclerView list = SearchRun.list(page.getWindow().getDecorView());
        List<List<String>> rows = SearchRun.rows(list);
        assertEquals(3, rows.size());
        // 1019, the last one set at 350, is row 0.
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(Arrays.asList("蓝海 主动降噪 真无线蓝牙耳机", "京东", "350")));
        AppRun.screenshot(page, "alerts");

        // With nothing selected, the title icon opens the tutorial.
        Intent help = click(page.findViewById(R.id.iv_title_right1));
        assertStarts(PriceSettingHelperDetail.class, help);
        SearchRun.assertTutorial(help);

        View row = list.getChildAt(0);
        Intent product = click(row);
        assertStarts(SkuDetailActivity.class, product);
        assertEquals("1019", product.getStringExtra("key_id"));

        // The push icon opens the row's popup with its three actions.
        row.findViewById(R.id.iv_push_state).performClick();
        AppRun.idle(300);
        assertTrue(AppRun.texts(row).containsAll(Arrays.asList("关闭推送", "修改价格", "取消收藏")));
        AppRun.screenshot(page, "alerts-popup");
        byText(row, "关闭推送").performClick();
        assertToast("设置成功");
        assertFalse(row.findViewById(R.id.iv_push_state).isSelected());
        String alerts = AppRun.server(Urls.PUSH_PRICE_LIST, null);
        // (?s) lets .* cross line breaks; the match needs push off right after the 350 price.
        assertTrue(alerts, alerts.contains("\"skuId\":\"1019\",\"title\"") && alerts.matches("(?s).*\"expPrice\":\"350\",\"isPush\":false.*"));

        row.findViewById(R.id.iv_push_state).performClick();
        AppRun.idle(300);
        Intent modify = click(byText(row, "修改价格"));
        assertStarts(PricePushSettingActivity.class, modify);
        Activity set = AppRun.start(modify);
        AppRun.idle(1000);
        ((EditText) set.findViewById(R.id.edt_expect_price)).setText("329");
        ShadowToast.reset(); // the toggle's "设置成功" is not this answer
        set.findViewById(R.id.tv_commit).performClick();
        assertToast("设置成功");
        // Hands the setting's result back to the list, which then shows 329 in row 0 and still
        // three rows.
        AppRun.result(page, modify, set);
        final RecyclerView shown = list;
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                List<List<String>> now = SearchRun.rows(shown);
                return now.size() == 3 && now.get(0).contains("329");
            }
        }));

        // Row 1 is 1013; 取消收藏 removes it from the list and from the server.
        View second = list.getChildAt(1);
        second.findViewById(R.id.iv_push_state).performClick();
        AppRun.idle(300);
        byText(second, "取消收藏").performClick();
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                // The list is looked up again on each poll, since the rows are rebuilt after the
                // delete.
                return SearchRun.rows(SearchRun.list(page.getWindow().getDecorView())).size() == 2;
            }
        }));
        assertFalse(AppRun.server(Urls.PUSH_PRICE_LIST, null).contains("\"skuId\":\"1013\""));

        // A long press starts multi-select with row 0; in that mode a plain tap adds row 1, giving
        // 2项选中.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        assertTrue(AppRun.texts(page).contains("2项选中"));
        // With rows selected, the title icon deletes them instead of opening help, which leaves
        // the empty message.
        page.findViewById(R.id.iv_title_right1).performClick();
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return AppRun.texts(page).contains("您还没有添加降价提醒，快设置看看");
            }
        }));
        alerts = AppRun.server(Urls.PUSH_PRICE_LIST, null);
        // Neither deleted product, 1019 nor 1004, may stay on the server.
        assertFalse(alerts, alerts.contains("\"skuId\":\"1019\"") || alerts.contains("\"skuId\":\"1004\""));
    }
}
