/*
 * Drives the home screen's tiles into the coupon search, flash-sale and cheap-items screens, and
 * compares what each shows with the backend's own answer to the same request, fetched through
 * HomeRun.server. setUp waits for the start-up calls and opens a fresh home screen. tile opens a
 * screen from a tile, titles and shown read list titles, and assertBuyPage checks the Intent a
 * tapped item starts. The paging test works out the page count from the reported total and checks
 * through HomeRun.serverLines that each page is asked for once and the page past the end is never
 * asked for.
 */
package cn.com.melneria.shopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.terminal.BusinessDetailActivity;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

/** I1 coupon search, I2 flash sales, I3 cheap items, and the paging stop rule of the list screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealsTest {

    /**
     * pageNo and orderby are left off and appended per request, as in CHEAP +
     * "&pageNo=1&orderby=0".
     */
    private static final String CHEAP = "https://csc.melneria.com.cn/s-300/buy/find/getCheapList.xsp?pageSize=10";
    /**
     * Fixed to the first page; the tests append q and sort.
     */
    private static final String COUPONS = "https://api.shop.example/s/buy/tbk/searchCoupons.xsp?pageSize=10&pageNo=1";

    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.backend();
        // as after the launch screen: the start-up calls have answered
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return PreferencesUtils.getPreference(AppRun.app(), "default_pref", "key_global_search", null) != null;
            }
        });
        // An empty Intent is enough, as AppRun.start names the class itself.
        main = AppRun.start(MainActivity.class, new Intent());
        AppRun.idle(500);
    }

    /**
     * Taps a home tile, starts whatever activity it launched and idles 1.5 s so the new screen's
     * first request can answer; the caller's variable type picks T, and the unchecked cast fails
     * on a mismatch.
     */
    private <T extends Activity> T tile(int id) {
        main.findViewById(id).performClick();
        T screen = AppRun.follow();
        AppRun.idle(1500);
        return screen;
    }

    /**
     * Reads the title of each entry in the answer's data array, in array order; a missing data
     * array or title throws JSONException.
     */
    private static List<String> titles(JSONObject answer) throws Exception {
        List<String> out = new java.util.ArrayList<>();
        JSONArray data = answer.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) out.add(data.getJSONObject(i).getString("title"));
        return out;
    }

    /** The titles a list shows, in order. */
    private static List<String> shown(View list, List<String> known) {
        // Keeps only the texts that are known titles, in the order the list lays them out, so
        // comparing with the backend's list checks both which items show and their order; items
        // without a visible view are absent.
        List<String> out = new java.util.ArrayList<>();
        for (String text : AppRun.texts(list)) if (known.contains(text)) out.add(text);
        return out;
    }

    private static void assertBuyPage(String link) {
        Intent buy = AppRun.next();
        assertEquals(BusinessDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(link, buy.getStringExtra("key_url"));
    }

    @Test
    public void cheapItemsSortAndBuy() throws Exception {
        Activity cabbage = tile(R.id.tv_cabbage_price);
        RecyclerView list = cabbage.findViewById(R.id.refresh_recycler_view);
        List<String> newest = titles(HomeRun.server(CHEAP + "&pageNo=1&orderby=0"));
        // Only the first three titles are compared, and both lists need at least three or subList
        // throws.
        assertEquals(newest.subList(0, 3), shown(list, newest).subList(0, 3));
        AppRun.screenshot(cabbage, "i3-cabbage");

        // a third tap on 价格 sorts upwards again
        String[] sorts = {"rb_sale", "rb_price", "rb_price", "rb_price"};
        // Paired with sorts by index: the sales button expects orderby 1, the first price tap 2,
        // the second 3 and the third 2 again.
        int[] orders = {1, 2, 3, 2};
        for (int i = 0; i < sorts.length; i++) {
            // The view id is looked up by its resource name at run time, because the ids are given
            // as strings.
            cabbage.findViewById(cabbage.getResources().getIdentifier(sorts[i], "id", cabbage.getPackageName())).performClick();
            AppRun.idle(1500);
            JSONObject answer = HomeRun.server(CHEAP + "&pageNo=1&orderby=" + orders[i]);
            List<String> expected = titles(answer);
            assertEquals("orderby " + orders[i], expected.subList(0, 3), shown(list, expected).subList(0, 3));
        }
        // The top item under the last sort, orderby 2, is tapped, and its openLink must reach the
        // buy page.
        JSONObject first = HomeRun.server(CHEAP + "&pageNo=1&orderby=2").getJSONArray("data").getJSONObject(0);
        HomeRun.tap(list, first.getString("title"));
        assertBuyPage(first.getString("openLink"));
    }

    @Test
    public void pagingStopsAtTheTotal() throws Exception {
        Activity cabbage = tile(R.id.tv_cabbage_price);
        RecyclerView list = cabbage.findViewById(R.id.refresh_recycler_view);
        int total = HomeRun.server(CHEAP + "&pageNo=1&orderby=0").getInt("total");
        // Rounds up to whole pages of ten: a total of 23 gives (23 + 9) / 10 = 3 pages, and a
        // total of 20 gives 2.
        int pages = (total + 9) / 10;
        // The first page comes with the screen, so scrolling starts at page 2. Each scroll to the
        // end must bring exactly one request for the next page, matched with the trailing & so
        // that "pageNo=1&" cannot also match page 10.
        for (int page = 2; page <= pages; page++) {
            HomeRun.scrollToEnd(list);
            assertEquals(1, HomeRun.serverLines("getCheapList", "pageNo=" + page + "&").size());
        }
        // The end marker must not show before the scroll past the last page.
        assertTrue(!AppRun.texts(list).contains("没有更多了"));
        HomeRun.scrollToEnd(list);
        // One more scroll past the last page must ask for nothing and show the end marker instead.
        assertEquals(0, HomeRun.serverLines("getCheapList", "pageNo=" + (pages + 1) + "&").size());
        assertTrue(AppRun.texts(list).contains("没有更多了"));
        // The screen's mData list must hold exactly total entries, none missing and none repeated.
        assertEquals(total, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(cabbage, "mData")).size());
    }

    @Test
    public void couponSearch() throws Exception {
        Activity coupons = tile(R.id.tv_taobao_discount);
        // The hint and hot words come from the coupon object of the getFindInfo answer.
        JSONObject coupon = HomeRun.server("https://csc.melneria.com.cn/s-600/buy/find/getFindInfo.xsp").getJSONObject("coupon");
        EditText box = coupons.findViewById(R.id.edt_search);
        assertEquals(coupon.getString("text"), box.getHint().toString());
        View words = coupons.findViewById(R.id.layout_search_word);
        List<String> texts = AppRun.texts(words);
        JSONArray hot = coupon.getJSONArray("hotWord");
        for (int i = 0; i < hot.length(); i++) assertTrue(texts.contains(hot.getString(i)));
        AppRun.screenshot(coupons, "i1-coupon-words");

        // The second hot word is searched, and the first result list is sorted by total sales,
        // descending.
        HomeRun.tap(words, hot.getString(1));
        AppRun.idle(1500);
        String kw = hot.getString(1);
        RecyclerView list = coupons.findViewById(R.id.fl_search_result).findViewById(R.id.refresh_recycler_view);
        List<String> expected = titles(HomeRun.server(COUPONS + "&q=" + android.net.Uri.encode(kw) + "&sort=tk_total_sales_des"));
        // The whole shown list is compared here, not only its first three titles.
        assertEquals(expected, shown(list, expected));
        AppRun.screenshot(coupons, "i1-coupon-results");

        // the price sort, twice: up, then down
        for (String sort : new String[]{"price_asc", "price_des"}) {
            // Each tap on the price button switches the sort: the first tap expects price_asc, the
            // second price_des.
            coupons.findViewById(R.id.rb_price).performClick();
            AppRun.idle(1500);
            expected = titles(HomeRun.server(COUPONS + "&q=" + android.net.Uri.encode(kw) + "&sort=" + sort));
            assertEquals(sort, expected, shown(list, expected));
        }
        // The top item under price_des is tapped, and its couponUrl must reach the buy page.
        JSONObject item = HomeRun.server(COUPONS + "&q=" + android.net.Uri.encode(kw) + "&sort=price_des").getJSONArray("data").getJSONObject(0);
        HomeRun.tap(list, item.getString("title"));
        assertBuyPage(item.getString("couponUrl"));

        // the word is kept in the history (type 1) and shows there next time
        Activity again = tile(R.id.tv_taobao_discount);
        assertTrue(AppRun.texts(again.findViewById(R.id.layout_search_word)).contains(kw));
    }

    @Test
    public void emptyKeyword() {
        // with the hint from the server, an empty box searches the hint
        Activity coupons = tile(R.id.tv_taobao_discount);
        // This hint is the one kept from the start-up call, which setUp waited for.
        String hint = ((EditText) coupons.findViewById(R.id.edt_search)).getHint().toString();
        coupons.findViewById(R.id.tv_search).performClick();
        AppRun.idle(1500);
        assertEquals(hint, ((EditText) coupons.findViewById(R.id.edt_search)).getText().toString());
        // Exactly one searchCoupons request must carry the hint as its q parameter.
        assertEquals(1, HomeRun.serverLines("searchCoupons", "q=" + android.net.Uri.encode(hint)).size());

        // with no hint kept (the start-up call has not answered), the code's own answer
        PreferencesUtils.setPreferences(AppRun.app(), "default_pref", "key_global_search", "");
        Activity bare = tile(R.id.tv_taobao_discount);
        bare.findViewById(R.id.tv_search).performClick();
        AppRun.idle(300);
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashSales() throws Exception {
        Activity limit = tile(R.id.tv_seckill);
        String[] malls = {"getJdList", "getSuningList", "getTaobaoList"};
        int[] tabs = {R.id.rb_jd, R.id.rb_suning, R.id.rb_tmall};
        android.support.v4.view.ViewPager pager = limit.findViewById(R.id.vp_content);
        // Walks the tabs from last to first (Tmall, Suning, then JD), so each tab's page is
        // selected and loads its list, ending on JD at index 0. Each tab must select the pager
        // page with the same index.
        for (int m = malls.length - 1; m >= 0; m--) {
            limit.findViewById(tabs[m]).performClick();
            AppRun.idle(2000);
            assertEquals(m, pager.getCurrentItem());
            assertTrue(HomeRun.serverLines(malls[m]).size() > 0);
        }
        // JD: the time slots, the current one first in view, and its items
        View jd = AppRun.currentPage(pager);
        JSONObject groups = HomeRun.server("https://csc.melneria.com.cn/s-300/buy/secondkill/getJdList.xsp").getJSONObject("groups");
        // curTab is an index into groups.tabs, and that slot's tabId selects the items request.
        JSONObject current = groups.getJSONArray("tabs").getJSONObject(groups.getInt("curTab"));
        JSONObject items = HomeRun.server("https://csc.melneria.com.cn/s-300/buy/secondkill/getJdList.xsp?pageSize=10&pageNo=1&tabId="
                + current.getString("tabId"));
        List<String> texts = AppRun.texts(jd);
        assertTrue(texts.toString(), texts.contains(current.getString("tab")) && texts.contains(current.getString("txt")));
        JSONObject item = items.getJSONArray("data").getJSONObject(0);
        assertTrue(texts.contains(item.getString("title")));
        // the 00:00 slot, which has always started, holds an item still to be had and a sold-out one
        RecyclerView indicator = jd.findViewById(R.id.rv_indicator);
        // The slot list is scrolled back to its start first, so the 00:00 entry has a laid-out
        // view to tap.
        indicator.scrollToPosition(0);
        AppRun.idle(300);
        HomeRun.tap(indicator, "00:00");
        AppRun.idle(1500);
        android.support.v4.view.ViewPager slots = jd.findViewById(R.id.vp_content);
        assertEquals(0, slots.getCurrentItem());
        View first = AppRun.currentPage(slots);
        texts = AppRun.texts(first);
        assertTrue(texts.toString(), texts.contains("去抢购") && texts.contains("抢光了"));
        AppRun.screenshot(limit, "i2-limit-buy");
        // A sold-out item must start nothing, so next() returns null; an available one must open
        // the buy page.
        HomeRun.tap(first, "抢光了");
        assertEquals(null, AppRun.next());
        HomeRun.tap(first, "去抢购");
        assertEquals(BusinessDetailActivity.class.getName(), AppRun.next().getComponent().getClassName());
    }
}
