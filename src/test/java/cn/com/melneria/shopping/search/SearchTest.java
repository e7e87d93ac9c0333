/*
 * Robolectric tests with native graphics that drive the search screens from the main screen's
 * search bar, using the SearchRun helpers against the backend that AppRun starts. Each test begins
 * with SearchRun.main(), then checks the texts on screen, the Intents that taps start, and the
 * requests in the backend log. The paging and filter checks mark the log before an action and then
 * look for request parameters, such as pageNo or mallId, in the lines written after it.
 * Screenshots are taken at the main states.
 */
package cn.com.melneria.shopping.search;

import static cn.com.melneria.shopping.AppRun.assertStarts;
import static cn.com.melneria.shopping.search.SearchRun.byText;
import static cn.com.melneria.shopping.search.SearchRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.model.SearchData;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.search.ParserLinkActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.search.TaobaoSearchActivity;
import cn.com.melneria.shopping.module.search.TmallSearchActivity;
import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;
import cn.com.melneria.shopping.module.terminal.BusinessDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/** F1–F4: the search entry panel, the result tabs, the sku filters and the other malls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /** F1: hot words, suggestions while typing, the tabs of app_config, then the word in the history. */
    @Test
    public void searchPanelSuggestionsAndTabs() {
        MainActivity main = SearchRun.main();
        main.findViewById(R.id.ll_search_bar).performClick();
        SearchResultActivity search = AppRun.follow();
        // Before any search, the panel holds the cached hot words and no history section, since
        // nothing has been searched yet.
        View panel = search.findViewById(R.id.layout_search_word);
        assertTrue(AppRun.texts(panel).containsAll(Arrays.asList("热门搜索", "星辰", "空调", "耳机")));
        assertFalse(AppRun.texts(panel).contains("搜索历史"));

        ((EditText) search.findViewById(R.id.edt_search)).setText("星辰");
        // Waits until the suggestions are both visible and have at least one row, so the tap below
        // has something to hit.
        final RecyclerView suggestions = search.findViewById(R.id.rv_associational_word);
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0;
            }
        }));
        AppRun.screenshot(search, "search-suggest");
        // Tapping a suggestion both fills the box with its full text and runs the search: the
        // suggestions hide and the result tabs appear.
        byText(suggestions, "星辰 Pad").performClick();
        AppRun.idle(1000);
        assertEquals("星辰 Pad", ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        // Equality of lists, so the tab order must match exactly as well as the titles.
        assertEquals(Arrays.asList("精选", "商品", "爆料", "有好货", "评测"), AppRun.texts(search.findViewById(R.id.vp_indicator)));
        // Fragment 0 is the first tab, 精选, and it must list the searched product.
        View choice = search.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(AppRun.texts(choice).contains("星辰 Pad 11英寸 平板电脑 8GB+128GB"));
        AppRun.screenshot(search, "search-result");

        // After the first screen is finished and a new one opened, the history shows the
        // suggestion's full text "星辰 Pad", not the typed "星辰".
        search.finish();
        main.findViewById(R.id.ll_search_bar).performClick();
        SearchResultActivity again = AppRun.follow();
        List<String> panelTexts = AppRun.texts(again.findViewById(R.id.layout_search_word));
        assertTrue(panelTexts.containsAll(Arrays.asList("搜索历史", "星辰 Pad")));

        // 搜索 tapped before the typed word's suggestions come: their late answer stays hidden
        ((EditText) again.findViewById(R.id.edt_search)).setText("星辰");
        // The search is tapped at once, without the wait that SearchRun.search() makes, so the
        // suggestions' answer arrives after the search has started.
        again.findViewById(R.id.tv_search).performClick();
        AppRun.idle(2000);
        assertEquals(View.GONE, again.findViewById(R.id.rv_associational_word).getVisibility());
    }

    /** F1: an empty keyword searches the hint (or, without one, is refused); the ad's keyword opens the ad; a link goes to F5. */
    @Test
    public void emptyKeywordAdKeywordAndLink() {
        MainActivity main = SearchRun.main();
        // A keyword of blanks is replaced in the box by the hint "星辰 X10", and that hint's results
        // load in the first tab.
        SearchResultActivity search = SearchRun.search(main, "  ");
        assertEquals("星辰 X10", ((EditText) search.findViewById(R.id.edt_search)).getText().toString());
        assertTrue(AppRun.texts(search.getSupportFragmentManager().getFragments().get(0).getView())
                .contains("星辰 X10 手机 8GB+256GB 曜石黑"));
        search.finish();

        // A keyword that matches the ad's keyword opens AdTerminalActivity in place of results,
        // and the search screen finishes.
        search = SearchRun.search(main, "星辰新品");
        Intent ad = AppRun.next();
        assertStarts(AdTerminalActivity.class, ad);
        assertEquals(6, ad.getIntExtra("key_from", 0));
        assertEquals("星辰新品发布", ad.getStringExtra("key_title"));
        assertTrue(search.isFinishing());

        // A URL as the keyword goes to ParserLinkActivity with the link passed unchanged under
        // key_link and key_bool set to true, and the search screen finishes.
        search = SearchRun.search(main, "https://www.shopping.example/item/1001.html");
        Intent parse = AppRun.next();
        assertStarts(ParserLinkActivity.class, parse);
        assertEquals("https://www.shopping.example/item/1001.html", parse.getStringExtra("key_link"));
        assertTrue(parse.getBooleanExtra("key_bool", false));
        assertTrue(search.isFinishing());

        // without the configured search text (hot words not loaded) an empty keyword is refused
        PreferencesUtils.setPreferences(AppRun.app(), "default_pref", "key_global_search", "");
        search = SearchRun.search(main, "");
        SearchRun.assertToast("搜索词不能为空");
        assertFalse(search.isFinishing());
        assertEquals(0, search.getSupportFragmentManager().getFragments().size());
    }

    /** F2: the choice sections with "more", the sku tab paging to its end, rows and 比价. */
    @Test
    public void resultTabs() {
        SearchResultActivity search = SearchRun.search(SearchRun.main(), "星辰");
        View choice = search.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(AppRun.texts(choice).containsAll(Arrays.asList("资讯", "榜单", "评测", "商品")));
        // The news section's "more" switches the pager to item 2, the third tab (爆料) in the order
        // checked in F1.
        choice.findViewById(R.id.tv_more_news).performClick();
        AppRun.idle(1000);
        ViewPager pager = search.findViewById(R.id.vp_content);
        assertEquals(2, pager.getCurrentItem());
        // Fragment index 2 is read as the page of pager item 2.
        RecyclerView news = SearchRun.list(search.getSupportFragmentManager().getFragments().get(2).getView());
        assertTrue(AppRun.texts(news).contains("星辰 X10 手机 京东直降300 到手2999元"));
        Intent newsDetail = click(SearchRun.firstRow(news));
        assertStarts(NewsDetailActivity.class, newsDetail);

        // a row some hours old shows its clock time, the minutes in two digits
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -3);
        at.set(Calendar.MINUTE, 5);
        // The fragment's mData list is changed in place through reflection, with the time as epoch
        // milliseconds in a string, and only row 0 is rebound.
        List<SearchData.DataBean> rows = ReflectionHelpers.getField(search.getSupportFragmentManager().getFragments().get(2), "mData");
        rows.get(0).time = String.valueOf(at.getTimeInMillis());
        news.getAdapter().notifyItemChanged(0);
        AppRun.idle(300);
        assertEquals(at.get(Calendar.HOUR_OF_DAY) + ":05", ((TextView) SearchRun.firstRow(news).findViewById(R.id.tv_time)).getText().toString());

        // The mark is taken before the 商品 tab opens, so its first request and every later page
        // request fall after it.
        int mark = SearchRun.logLines();
        RecyclerView skus = SearchRun.list(SearchRun.tab(search, "商品"));
        assertFalse(AppRun.texts(skus).contains("没有更多了"));
        // The first scroll to the end must request page 2. The second must not request page 3 and
        // must show the end footer, so the test expects exactly two pages.
        SearchRun.scrollToEnd(skus);
        // The trailing "&" keeps pageNo=2 from also matching a line that has pageNo=20.
        assertTrue(SearchRun.logged(SearchRun.logSince(mark), "getSkuList.xsp", "pageNo=2&"));
        SearchRun.scrollToEnd(skus);
        assertFalse(SearchRun.logged(SearchRun.logSince(mark), "getSkuList.xsp", "pageNo=3&"));
        assertTrue(AppRun.texts(skus).toString(), AppRun.texts(skus).contains("没有更多了"));

        // Scrolls back to the top so the first row is laid out. Its compare button and the row
        // itself open different screens for the same key_id.
        skus.scrollToPosition(0);
        AppRun.idle(300);
        View row = SearchRun.firstRow(skus);
        Intent compare = click(row.findViewById(R.id.tv_compare));
        assertStarts(ShopParityActivity.class, compare);
        Intent detail = click(row);
        assertStarts(SkuDetailActivity.class, detail);
        assertEquals(compare.getStringExtra("key_id"), detail.getStringExtra("key_id"));
    }

    /** F3: mall, price range, category and discount filter on the server; one or two columns. */
    @Test
    public void skuFiltersAndColumns() {
        SearchResultActivity search = SearchRun.search(SearchRun.main(), "星辰");
        RecyclerView skus = SearchRun.list(SearchRun.tab(search, "商品"));
        // The sku list starts as a grid and switches to one column only through cb_switch further
        // down.
        assertTrue(skus.getLayoutManager() instanceof GridLayoutManager);
        search.findViewById(R.id.cb_filter).performClick();
        AppRun.idle(300);
        View options = search.findViewById(R.id.ov_filter);
        assertTrue(AppRun.texts(options).toString(), AppRun.texts(options).containsAll(Arrays.asList("京东", "天猫", "手机", "智能穿戴", "降价中", "有促销", "可比价")));
        AppRun.screenshot(search, "sku-filter");

        // Choosing options alone sends nothing; the request comes on confirm. One log line must
        // hold all three parameters, and each one's "&" keeps mallId=2 from matching mallId=20.
        int mark = SearchRun.logLines();
        byText(options, "天猫").performClick();
        ((EditText) options.findViewById(R.id.edt_min_price)).setText("1000");
        ((EditText) options.findViewById(R.id.edt_max_price)).setText("3500");
        options.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(1000);
        assertEquals(View.GONE, options.getVisibility());
        assertTrue(SearchRun.logged(SearchRun.logSince(mark), "getSkuList.xsp", "mallId=2&", "price1=1000&", "price2=3500&"));
        List<List<String>> rows = SearchRun.rows(skus);
        assertFalse(rows.isEmpty());
        for (List<String> r : rows) {
            assertTrue(r.toString(), r.contains("天猫"));
            // The price is the text right after "￥". For the row [title, "赠表带", "￥", "949", "天猫",
            // "比价"], indexOf("￥") is 2, so "949" is parsed. Every visible row must be a Tmall row
            // priced from 1000 to 3500 inclusive.
            int price = Integer.parseInt(r.get(r.indexOf("￥") + 1));
            assertTrue(r.toString(), price >= 1000 && price <= 3500);
        }

        search.findViewById(R.id.cb_filter).performClick();
        AppRun.idle(300);
        // Reset clears the mall and the price before the category and the promotion are picked.
        // The result is exactly one row, whose texts in layout order are compared whole.
        options.findViewById(R.id.btn_reset).performClick();
        byText(options, "智能穿戴").performClick();
        byText(options, "有促销").performClick();
        options.findViewById(R.id.btn_confirm).performClick();
        AppRun.idle(1000);
        rows = SearchRun.rows(skus);
        assertEquals(Arrays.asList("星辰 智能手表 S3 运动版", "赠表带", "￥", "949", "天猫", "比价"), rows.get(0));
        assertEquals(1, rows.size());

        // cb_switch toggles the layout. In one column a row spans the full list width, and a
        // second tap brings the grid back.
        search.findViewById(R.id.cb_switch).performClick();
        AppRun.idle(300);
        assertFalse(skus.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(skus.getWidth(), SearchRun.firstRow(skus).getWidth());
        AppRun.screenshot(search, "sku-one-column");
        search.findViewById(R.id.cb_switch).performClick();
        AppRun.idle(300);
        assertTrue(skus.getLayoutManager() instanceof GridLayoutManager);
    }

    /** F4: at the list's end the other malls show; JD, Gome, Suning open web pages, Taobao and Tmall lists. */
    @Test
    public void otherMalls() {
        SearchResultActivity search = SearchRun.search(SearchRun.main(), "星辰");
        RecyclerView skus = SearchRun.list(SearchRun.tab(search, "商品"));
        View malls = search.findViewById(R.id.electronic_business_view);
        // The mall bar stays hidden until the list is paged to its end. Two scrolls are needed:
        // the first loads page 2, and the second reaches the end.
        assertEquals(View.GONE, malls.getVisibility());
        SearchRun.scrollToEnd(skus);
        SearchRun.scrollToEnd(skus);
        assertEquals(View.VISIBLE, malls.getVisibility());
        AppRun.idle(500);
        // iv_more expands the bar to all five malls, in the order given.
        malls.findViewById(R.id.iv_more).performClick();
        AppRun.idle(300);
        assertEquals(Arrays.asList("去电商搜索", "淘宝", "天猫", "京东", "国美", "苏宁"), AppRun.texts(malls));

        // The JD, Gome and Suning URLs carry the keyword as typed, not percent-encoded. Only JD
        // and Suning are also checked to open BusinessDetailActivity.
        Intent jd = click(byText(malls, "京东"));
        assertStarts(BusinessDetailActivity.class, jd);
        assertEquals("https://so.m.jd.com/ware/search.action?keyword=星辰&searchFrom=home", jd.getStringExtra("key_url"));
        Intent gome = click(byText(malls, "国美"));
        assertEquals("https://m.gome.com.cn/category.html?key_word=星辰&from=1&sfrom=1&scat=3", gome.getStringExtra("key_url"));
        Intent suning = click(byText(malls, "苏宁"));
        assertStarts(BusinessDetailActivity.class, suning);
        assertEquals("https://m.suning.com/search/星辰/", suning.getStringExtra("key_url"));

        // Taobao opens its own list activity, which is started here by hand. Every visible row's
        // first text starts with the keyword, and a row opens a web page under the example item
        // path.
        Intent taobao = click(byText(malls, "淘宝"));
        assertStarts(TaobaoSearchActivity.class, taobao);
        android.app.Activity taobaoList = AppRun.start(taobao);
        AppRun.idle(1000);
        RecyclerView rows = SearchRun.list(taobaoList.getWindow().getDecorView());
        List<List<String>> found = SearchRun.rows(rows);
        assertFalse(found.isEmpty());
        for (List<String> r : found) assertTrue(r.toString(), r.get(0).startsWith("星辰"));
        AppRun.screenshot(taobaoList, "taobao");
        Intent buy = click(SearchRun.firstRow(rows));
        assertStarts(BusinessDetailActivity.class, buy);
        assertTrue(buy.getStringExtra("key_url").startsWith("https://www.shopping.example/item/"));

        // Tmall's list, also started by hand, must show the store name "星辰官方旗舰店".
        Intent tmall = click(byText(malls, "天猫"));
        assertStarts(TmallSearchActivity.class, tmall);
        android.app.Activity tmallList = AppRun.start(tmall);
        AppRun.idle(1000);
        assertTrue(AppRun.texts(tmallList).contains("星辰官方旗舰店"));
    }
}
