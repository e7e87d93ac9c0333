/*
 * Drives the app's headlines tab under Robolectric and checks where each tap leads. Each test
 * opens MainActivity on tab index 2 through the shared headlines helper and waits for a known feed
 * title. It then taps views and either inspects the intent AppRun.next() returns or follows it
 * with AppRun.follow() to check the screen that opens. The expected titles, ids and counts match
 * the data the backend started in Ui.mainTab serves, so changing that data means changing these
 * asserts.
 */
package cn.com.melneria.shopping.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.focus.FocusView;
import cn.com.melneria.shopping.module.headlines.EvaluateActivity;
import cn.com.melneria.shopping.module.headlines.OperateListActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;
import cn.com.melneria.shopping.module.terminal.AdTerminalActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.OperateListDetailActivity;

/** N1 headlines, N2 evaluations, N3 有好货 list: from the headlines tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadlinesTest {

    /**
     * Waiting for a list title means the tab's data has loaded before any test taps; if the title
     * never shows, Ui.waitFor fails and lists the screen's texts.
     */
    private static MainActivity headlines() {
        MainActivity main = Ui.mainTab(2);
        Ui.waitFor(main, "开学季数码好物清单");
        return main;
    }

    @Test
    public void feedCarouselHeaderIconsAndSearchBar() {
        MainActivity main = headlines();
        AppRun.screenshot(main, "headlines");
        Ui.tap(main, "开学季数码好物清单");
        Intent list = AppRun.next();
        assertEquals(OperateListDetailActivity.class.getName(), list.getComponent().getClassName());
        // The list id travels as a string extra; the goods list test expects the same "3001" for
        // the same title.
        assertEquals("3001", list.getStringExtra("key_id"));
        // the carousel: the server's six focus pictures; the current one opens its page
        FocusView focus = main.findViewById(R.id.fv_focus);
        ViewPager pager = findPager(focus);
        // If the adapter isn't a FocusAdapter, the ternary yields -1, so the test fails as
        // "expected 6 but was -1" rather than throwing a ClassCastException.
        assertEquals(6, pager.getAdapter() instanceof cn.com.melneria.shopping.adapter.FocusAdapter
                ? ((cn.com.melneria.shopping.adapter.FocusAdapter) pager.getAdapter()).getDataCount() : -1);
        // The test doesn't fix which of the six pages is current, so the target below may be any
        // of three screens.
        AppRun.currentPage(pager).performClick();
        Intent focusIntent = AppRun.next();
        String target = focusIntent.getComponent().getClassName();
        // && binds tighter than ||, so key_from 7 is checked only when the target is
        // AdTerminalActivity; the other two targets pass on class name alone.
        assertTrue(target, target.equals(OperateListDetailActivity.class.getName())
                || target.equals(EvaluateDetailActivity.class.getName())
                || target.equals(AdTerminalActivity.class.getName()) && focusIntent.getIntExtra("key_from", 0) == 7);

        main.findViewById(R.id.iv_evaluate).performClick();
        assertEquals(EvaluateActivity.class.getName(), AppRun.next().getComponent().getClassName());
        main.findViewById(R.id.iv_goods).performClick();
        assertEquals(OperateListActivity.class.getName(), AppRun.next().getComponent().getClassName());
        main.findViewById(R.id.ll_search_bar).performClick();
        Intent search = AppRun.next();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(10136, search.getIntExtra("key_event_id", 0));

        android.support.v7.widget.RecyclerView feed = main.findViewById(R.id.refresh_recycler_view);
        // Ui.scrollTo scrolls the feed 150 px at a time, up to 30 steps, until the ad text shows;
        // if it still doesn't, its final waitFor fails.
        Ui.scrollTo(main, feed, "数码节 全场满减");
        Ui.tap(main, "数码节 全场满减");
        Intent ad = AppRun.next();
        assertEquals(AdTerminalActivity.class.getName(), ad.getComponent().getClassName());
        // The feed ad must carry key_from 8, whereas a carousel ad above must carry 7, so this
        // assert tells the two entry points apart.
        assertEquals(8, ad.getIntExtra("key_from", 0));
    }

    /**
     * Searches only the FocusView's direct children. A pager nested deeper is not found, and the
     * AssertionError fails the test at once.
     */
    private static ViewPager findPager(android.view.ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ViewPager) return (ViewPager) g.getChildAt(i);
        }
        throw new AssertionError("no pager");
    }

    @Test
    public void evaluationTabsFromConfigPagedAndOpenDetail() {
        MainActivity main = headlines();
        main.findViewById(R.id.iv_evaluate).performClick();
        Activity evaluate = AppRun.follow();
        Ui.waitFor(evaluate, "星辰 X10 上手评测：影像和续航都进步了");
        // containsAll passes whatever order the four tab labels appear in and whatever other texts
        // are on screen.
        assertTrue(AppRun.texts(evaluate).containsAll(java.util.Arrays.asList("手机", "电脑", "家电", "数码配件")));
        // A second wait, for text further down the list, so the screenshot and taps come after
        // loading has settled.
        Ui.waitFor(evaluate, "没有更多了");
        AppRun.screenshot(evaluate, "evaluate");
        Ui.tap(evaluate, "星辰 X10 上手评测：影像和续航都进步了");
        Intent detail = AppRun.next();
        assertEquals(EvaluateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4001", detail.getStringExtra("key_id"));
        // Tapping another tab must load that tab's own list; this title is only shown once the new
        // tab's data arrives.
        Ui.tap(evaluate, "电脑");
        Ui.waitFor(evaluate, "青木 14英寸笔记本评测：轻薄也能办公");
    }

    @Test
    public void goodsListOpensListDetail() {
        MainActivity main = headlines();
        main.findViewById(R.id.iv_goods).performClick();
        Activity goods = AppRun.follow();
        Ui.waitFor(goods, "开学季数码好物清单");
        AppRun.screenshot(goods, "goods");
        Ui.tap(goods, "开学季数码好物清单");
        Intent detail = AppRun.next();
        assertEquals(OperateListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("key_id"));
    }
}
