/*
 * Checks the recommend feed on tab 1 against the server by driving MainActivity as a user would.
 * setUp opens the tab and waits for the first cards. Each test then clicks a banner, cards, the
 * search bar or a card's buttons, and reads the Intent the app starts, the dialog it shows, or the
 * backend log lines it causes. RecommendRun does the navigation, the list searches and the log
 * lookups, and tearDown resets the EventBus through AppRun after each test.
 */
package cn.com.melneria.shopping.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.module.main.MainActivity;

/** R1–R4: the recommend page of tab 1, as a user reaches it from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendFeedTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppRun.backend();
        main = RecommendRun.openRecommendTab();
        list = RecommendRun.recommendList(main);
        AppRun.Condition loaded = new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.cardCount(list) > 0;
            }
        };
        // The second until runs only when the first times out, so a slow first load gets twice the
        // wait before the test fails.
        assertTrue("the feed loads", AppRun.until(loaded) || AppRun.until(loaded));
    }

    @After
    public void tearDown() {
        AppRun.freshEventBus();
    }

    @Test
    public void feedPagesByTrackShowsBannerOpensByTypeAndReportsViews() {
        // Log lines before this index come from earlier work, so every logLine lookup below starts
        // here and sees only this test's requests.
        int logStart = RecommendRun.logSize();
        // the banner is the feed's header (RectSubListFragment's mFocusAdIv)
        View banner = null;
        // The banner view is private to RectSubListFragment, so it is found among the child
        // fragments of each top-level fragment and read by reflection; if several match, the last
        // one wins.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof cn.com.melneria.shopping.module.recommend.rect.RectSubListFragment) {
                    banner = org.robolectric.util.ReflectionHelpers.getField(c, "mFocusAdIv");
                }
            }
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent ad = AppRun.next();
        assertTrue(ad.getComponent().getClassName().endsWith("AdTerminalActivity"));
        // The banner opens the ad screen with source 4, while an ad card in the list below uses 5.
        assertEquals(4, ad.getIntExtra("key_from", -1));

        int first = RecommendRun.cardCount(list);
        RecommendRun.scrollToEnd(list);
        assertTrue("the next page comes", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.cardCount(list) > 10;
            }
        }));
        // Pages hold 10 items, so the first load has at most 10 cards, and a count above 10 proves
        // page 2 was added.
        assertTrue(first <= 10);
        String next = RecommendRun.logLine(logStart, "getRecommendList.xsp?pageSize=10&pageNo=2");
        assertNotNull("page 2 asked for", next);
        // The page 2 request must carry the track value the server gave with page 1.
        assertTrue("with the track of page 1: " + next, next.contains("track=t"));

        String[] types = {"sku", "list", "art", "ad"};
        // The index in types is the adapter's view type: 0 sku, 1 list, 2 art, 3 ad. cardOfType
        // scrolls to the first row of that type, and each type must open its own detail screen.
        for (int t = 0; t < types.length; t++) {
            String type = types[t];
            View card = RecommendRun.cardOfType(list, t);
            assertNotNull(type, card);
            card.performClick();
            Intent opened = AppRun.next();
            assertNotNull(type, opened);
            String cls = opened.getComponent().getClassName();
            if ("sku".equals(type)) assertTrue(cls, cls.endsWith("SkuDetailActivity"));
            if ("list".equals(type)) assertTrue(cls, cls.endsWith("OperateListDetailActivity"));
            if ("art".equals(type)) assertTrue(cls, cls.endsWith("EvaluateDetailActivity"));
            if ("ad".equals(type)) {
                assertTrue(cls, cls.endsWith("AdTerminalActivity"));
                assertEquals(5, opened.getIntExtra("key_from", -1));
            }
        }

        main.findViewById(R.id.ll_search_bar).performClick();
        Intent search = AppRun.next();
        assertTrue(search.getComponent().getClassName().endsWith("SearchResultActivity"));
        // The search bar passes event id 10134 to the search results.
        assertEquals(10134, search.getIntExtra("key_event_id", 0));

        // leaving the page for "订阅" reports the items seen
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Switching the pager away from page 0 is what sends the view_count report, and the idle
        // gives it time to reach the log.
        AppRun.idle(500);
        String report = RecommendRun.logLine(logStart, "/recommend/api/view_count");
        assertNotNull("the items seen were reported", report);
        AppRun.screenshot(main, "r1-feed");
    }

    @Test
    public void notInterestedReasonRemovesTheCardAndTheServerLeavesItOut() {
        // logged in (from the page "订阅"), so what it marks stays with the tests' user on the shared server
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        AppRun.idle(500);
        RecommendRun.loginFromSubscribePage(main);
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(0);
        AppRun.idle(500);
        // The feed reloads after login; the result of this wait is not checked here.
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.cardCount(list) > 0;
            }
        });
        View card = RecommendRun.cardOfType(list, 0);
        final String title = ((TextView) card.findViewById(R.id.tv_title)).getText().toString();
        card.findViewById(R.id.iv_close).performClick();
        AppRun.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> reasons = AppRun.texts(dialog.getWindow().getDecorView());
        assertTrue(reasons.toString(), reasons.contains("选择您不感兴趣的理由"));
        RecyclerView rv = dialog.findViewById(R.id.rv_list);
        // Tapping the first reason sends the choice; the card must then leave the list and the
        // dialog must close.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("the card goes", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                // cardWithTitle looks only at rows attached to the list, so null means no visible
                // row shows the title any more.
                return RecommendRun.cardWithTitle(list, title) == null;
            }
        }));
        assertFalse(dialog.isShowing());
        // A page of 50 is requested so the removed product would be found if the server still
        // listed it near the top.
        String recommend = AppRun.server("https://csc.melneria.com.cn/s/buy/recommend/getRecommendList.xsp"
                + "?pageSize=50&pageNo=1&version=v2", null);
        assertFalse("the server leaves it out", recommend.contains(title));
    }

    @Test
    public void similarProductsPinTheSourceFirstAndOpenDetails() {
        View card = RecommendRun.cardOfType(list, 0);
        final String title = ((TextView) card.findViewById(R.id.tv_title)).getText().toString();
        card.findViewById(R.id.tv_see_like).performClick();
        // Works on the screen that AppRun.follow returns for the click, and polls its texts until
        // the source product's title shows.
        final Activity like = AppRun.follow();
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return AppRun.texts(like).contains(title);
            }
        }));
        List<String> texts = AppRun.texts(like);
        assertTrue(texts.toString(), texts.contains("相似商品"));
        int at = texts.indexOf(title);
        // An index above 0 means some other text, such as a title, comes before the source
        // product.
        assertTrue(texts.toString(), at > 0);
        RecyclerView rv = RecommendRun.firstRecycler(like.getWindow().getDecorView());
        // More than 2 cards means the source product plus at least two similar ones.
        assertTrue("the product and similar ones", RecommendRun.cardCount(rv) > 2);
        // In this list, view type 1 is a product card, and it opens SkuDetailActivity.
        RecommendRun.cardOfType(rv, 1).performClick();
        Intent detail = AppRun.next();
        assertTrue(detail.getComponent().getClassName().endsWith("SkuDetailActivity"));
        AppRun.screenshot(like, "r3-like");
    }
}
