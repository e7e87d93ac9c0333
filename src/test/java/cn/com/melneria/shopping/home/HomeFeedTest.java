/*
 * Drives the home tab of MainActivity under Robolectric and checks what it shows against what the
 * backend replacement returns when asked directly for the same URL. setUp waits for the start-up
 * preference, starts MainActivity, and then waits until the 精选 tab text is visible and this device
 * has logged a home flow request. The tests reach into the fragments through private field names
 * (mPagerAdapterCompat, mRecyclerView, mData, mListener), so renaming those fields in the app
 * breaks the tests. HomeRun does the finding, tapping, scrolling and log filtering.
 */
package cn.com.melneria.shopping.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FragmentPagerAdapterCompat;
import cn.com.melneria.shopping.module.headlines.EvaluateActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.cabbage.CabbagePriceActivity;
import cn.com.melneria.shopping.module.main.coupon.CouponSearchActivity;
import cn.com.melneria.shopping.module.main.historyprice.HistorySearchActivity;
import cn.com.melneria.shopping.module.main.home.HomeFragment;
import cn.com.melneria.shopping.module.main.home.HomeSubListFragment;
import cn.com.melneria.shopping.module.main.limitbuy.LimitBuyActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;
import cn.com.pc.framwork.utils.app.PreferencesUtils;

/** H1–H4: the home feed by category, the category picker, the search bar and the shortcut tiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
public class HomeFeedTest {

    /**
     * Ends in tagId= so each test appends the category; in these tests the tag id is the pager
     * position plus one, so FLOW + "1" gives the first tab's rows and FLOW + "3" gives position 2.
     */
    static final String FLOW = "https://csc.melneria.com.cn/s-120/buy/find/getHomeFlow.xsp?pageSize=10&pageNo=1&tagId=";

    private MainActivity main;
    /**
     * Used as the search root for HomeRun.find and AppRun.texts, so a text anywhere in the window
     * counts.
     */
    private View root;

    @Before
    public void setUp() {
        AppRun.backend();
        // as after the launch screen: the start-up calls have answered
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                // The default is null, so the wait ends as soon as the key is stored, even with an
                // empty value.
                return PreferencesUtils.getPreference(AppRun.app(), "default_pref", "key_global_search", null) != null;
            }
        });
        main = AppRun.start(MainActivity.class, new Intent());
        root = main.getWindow().getDecorView();
        // Wrapping the wait in assertTrue makes a timeout fail setUp instead of letting the tests
        // run on an empty feed.
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                // find skips views that are not VISIBLE, and serverLines counts only lines
                // carrying this device's id.
                return HomeRun.find(root, "精选") != null && !HomeRun.serverLines("getHomeFlow").isEmpty();
            }
        }));
        AppRun.idle(1000);
    }

    private HomeSubListFragment page(int position) {
        // The home tab's fragment sits under the manager tag "0"; its adapter hands out the
        // HomeSubListFragment for a pager position.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        FragmentPagerAdapterCompat adapter = ReflectionHelpers.getField(home, "mPagerAdapterCompat");
        return (HomeSubListFragment) adapter.getFragment(position);
    }

    private String updateLine() {
        return ((TextView) main.findViewById(R.id.tv_update_msg)).getText().toString();
    }

    @Test
    public void feedByCategory() throws Exception {
        JSONObject first = HomeRun.server(FLOW + "1");
        JSONArray rows = first.getJSONArray("data");
        // With an update value of 7, the banner must read exactly 更新了7条优惠信息.
        assertEquals("更新了" + first.getInt("update") + "条优惠信息", updateLine());
        assertTrue(AppRun.texts(root).contains(rows.getJSONObject(0).getString("title")));
        // The mark from the first answer is stored under key_mark; the refresh further down must
        // send this same value back.
        assertEquals(first.getString("mark"), PreferencesUtils.getPreference(main, "default_pref", "key_mark", ""));
        AppRun.screenshot(main, "h1-home");

        // items open their detail page by type
        HomeRun.tap(root, rows.getJSONObject(0).getString("title"));
        // The expected screens depend on the server's row order: row 0 must open the news page and
        // row 1 the list page.
        assertEquals("cn.com.melneria.shopping.module.terminal.NewsDetailActivity", AppRun.next().getComponent().getClassName());
        HomeRun.tap(root, rows.getJSONObject(1).getString("title"));
        assertEquals("cn.com.melneria.shopping.module.terminal.OperateListDetailActivity", AppRun.next().getComponent().getClassName());
        RecyclerView list = ReflectionHelpers.getField(page(0), "mRecyclerView");
        // The strip is data row 4; bringing position 6 into view lays it out so its inner titles
        // can be found.
        list.scrollToPosition(6);
        AppRun.idle(300);
        JSONObject strip = rows.getJSONObject(4);
        // Searching from the list instead of root keeps the tap inside this page's rows.
        HomeRun.tap(list, strip.getJSONArray("arts").getJSONObject(0).getString("title"));
        assertEquals("cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity", AppRun.next().getComponent().getClassName());
        // Returns the first bound rv_arts among the list's children, which is the strip's
        // horizontal list.
        RecyclerView arts = list.findViewById(R.id.rv_arts);
        arts.scrollToPosition(arts.getAdapter().getItemCount() - 1);
        AppRun.idle(300);
        View more = arts.findViewById(R.id.iv_more);
        // Fails if the strip's last cell, which holds the more button, was not bound after the
        // scroll.
        assertNotNull(more);
        more.performClick();
        assertEquals(EvaluateActivity.class.getName(), AppRun.next().getComponent().getClassName());

        // load more: page 2 comes, then the list stops
        int total = first.getInt("total");
        HomeRun.scrollToEnd(list);
        // scrollToEnd settles the list at its end, and that must cause exactly one page 2 request
        // for this category.
        assertEquals(1, HomeRun.serverLines("getHomeFlow", "pageNo=2&", "tagId=1").size());
        // Both pages together must hold every row the server counts; for example, a total of 16
        // means 10 rows from page 1 and 6 from page 2.
        assertEquals(total, ((java.util.List<?>) ReflectionHelpers.getField(page(0), "mData")).size());
        HomeRun.scrollToEnd(list);
        // Once all rows are in, a second scroll to the end must not ask for page 3.
        assertEquals(0, HomeRun.serverLines("getHomeFlow", "pageNo=3&").size());
        assertTrue(AppRun.texts(list).contains("没有更多了"));

        // back up at the strip, its row bound again: a swipe past its end opens 评测 once
        for (int i = 0; i < 12; i++) {
            // Twelve idled steps of 300 px move the list up 3600 px, so rows are recycled and
            // rebound as in a real scroll.
            list.scrollBy(0, -300);
            AppRun.idle(50);
        }
        list.scrollToPosition(4);
        AppRun.idle(300);
        arts = list.findViewById(R.id.rv_arts);
        arts.smoothScrollToPosition(arts.getAdapter().getItemCount() - 1);
        // Lets time pass so the smooth scroll can finish and its end can be handled.
        AppRun.pass(2000);
        assertEquals(EvaluateActivity.class.getName(), AppRun.next().getComponent().getClassName());
        // After the one EvaluateActivity start, no further Intent may follow, so the swipe must
        // open the page exactly once.
        assertNull(AppRun.next());

        // pull to refresh: nothing newer than the mark now
        SwipeRefreshLayout swipe = main.findViewById(R.id.swl_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return "优惠刷不完，容我缓缓".equals(updateLine());
            }
        }));
        // The refresh must ask for page 1 again and carry the mark saved from the first answer.
        assertEquals(1, HomeRun.serverLines("getHomeFlow", "pageNo=1&", "mark=" + first.getString("mark")).size());

        // another category lists its own rows
        JSONObject third = HomeRun.server(FLOW + "3");
        HomeRun.tap(root, "电脑办公");
        AppRun.idle(1500);
        // Tapping the third category text moves the pager to position 2, whose rows come from
        // tagId=3.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        RecyclerView thirdList = ReflectionHelpers.getField(page(2), "mRecyclerView");
        assertTrue(AppRun.texts(thirdList).contains(third.getJSONArray("data").getJSONObject(0).getString("title")));
    }

    @Test
    public void categoryPicker() {
        main.findViewById(R.id.iv_add_tab).performClick();
        AppRun.idle(300);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The add-tab button must open a dialog; the latest shadowed dialog is taken to be the
        // picker.
        assertTrue(picker.isShowing());
        View pickerRoot = picker.getWindow().getDecorView();
        // The first argument puts the picker's texts into the failure message.
        assertTrue(AppRun.texts(pickerRoot).toString(), AppRun.texts(pickerRoot).containsAll(java.util.Arrays.asList("精选", "手机数码", "电脑办公", "家用电器")));
        HomeRun.tap(pickerRoot, "家用电器");
        AppRun.idle(1500);
        assertTrue(!picker.isShowing());
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        // Choosing 家用电器 (position 3) must close the picker and request tagId=4 exactly once.
        assertEquals(1, HomeRun.serverLines("getHomeFlow", "tagId=4").size());
    }

    @Test
    public void searchBarAndTiles() throws Exception {
        String hot = HomeRun.server("https://csc.melneria.com.cn/s-600/buy/find/getFindInfo.xsp")
                .getJSONObject("search").getString("text");
        // The hint wraps the server's hot search text in quotes after a fixed prefix.
        assertEquals("大家都在搜\"" + hot + "\"", ((TextView) main.findViewById(R.id.tv_search_info)).getText().toString());
        main.findViewById(R.id.ll_search_bar).performClick();
        Intent search = AppRun.next();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives event id 10133; 0 is the default and means the extra is
        // missing.
        assertEquals(10133, search.getIntExtra("key_event_id", 0));

        // tiles[i] must open screens[i], so a new tile has to be added to both arrays at the same
        // index.
        int[] tiles = {R.id.tv_cabbage_price, R.id.tv_taobao_discount, R.id.tv_history_price, R.id.tv_seckill};
        Class<?>[] screens = {CabbagePriceActivity.class, CouponSearchActivity.class, HistorySearchActivity.class,
                LimitBuyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), AppRun.next().getComponent().getClassName());
        }
    }
}
