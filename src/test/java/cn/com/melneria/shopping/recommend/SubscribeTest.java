/*
 * Drives the subscription page of the main screen under Robolectric, both logged out and logged
 * in, and the screens it leads to: adding subscriptions, keyword search results and managing
 * subscriptions. Each test starts from setUp, which prepares the backend through AppRun and opens
 * the subscribe tab through RecommendRun; tearDown calls AppRun.freshEventBus after each test. The
 * tests click views, then poll with AppRun.until until the UI or the request log reaches the
 * expected state, and identify each started screen by the simple class name of the next Intent.
 * Server state is read back through RecommendRun, so each toggle is checked against what the
 * server keeps and not only against what the UI shows.
 */
package cn.com.melneria.shopping.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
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

/** U1–U6: tab 1's page "订阅" and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeTest {

    /**
     * Main screen with the subscribe tab showing, opened fresh in setUp; every test starts from
     * it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Called before the tab opens, so the page's first requests meet the prepared backend.
        AppRun.backend();
        main = RecommendRun.openSubscribeTab();
    }

    @After
    public void tearDown() {
        AppRun.freshEventBus();
    }

    /**
     * Returns the simple class name of the screen an Intent starts, and fails the test when no
     * screen was started (null Intent).
     */
    private static String name(Intent i) {
        assertNotNull("a screen opens", i);
        String c = i.getComponent().getClassName();
        // Keeps the text after the last dot, e.g. a class name ending in ".LoginActivity" gives
        // "LoginActivity"; with no dot, lastIndexOf gives -1 and the whole name is kept.
        return c.substring(c.lastIndexOf('.') + 1);
    }

    /** The type and name a row of 订阅管理 shows. */
    private static String[] shownSubscription(View row) {
        // Maps the shown label back to the type key that RecommendRun.serverHas takes; any label
        // other than 关键词, 品牌 or 电商 counts as category.
        String label = ((TextView) row.findViewById(R.id.tv_type)).getText().toString();
        String type = "关键词".equals(label) ? "kw" : "品牌".equals(label) ? "brand" : "电商".equals(label) ? "mall" : "category";
        // Returned pair is {type, name}, e.g. a row labelled 品牌 gives {"brand", its name}, ready
        // for serverHas(type, name).
        return new String[]{type, ((TextView) row.findViewById(R.id.tv_name)).getText().toString()};
    }

    /** Waits for the toast the server's answer brings (after ShadowToast.reset()). */
    private void waitToast() {
        // Without that reset, a toast left from an earlier step would end the wait at once.
        assertTrue("a message shows", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        // Extra idle after the toast, so work queued after it runs before the caller's next
        // checks.
        AppRun.idle(200);
    }

    /**
     * Polls until the visible texts under root contain text; on failure the message lists the
     * texts that were found instead.
     */
    private void waitText(final View root, final String text) {
        assertTrue(text + " shows: " + AppRun.texts(root), AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return AppRun.texts(root).contains(text);
            }
        }));
    }

    @Test
    public void loggedOutShowsHotWordsAndSendsEachTapToItsScreen() {
        View page = main.findViewById(R.id.vp_content);
        waitText(page, "耳机");
        View hot = main.findViewById(R.id.hot_word_layout);
        // The hot word's toggle needs a logged-in user, so it starts LoginActivity instead of
        // subscribing.
        hot.findViewById(R.id.iv_state_click).performClick();
        assertEquals("LoginActivity", name(AppRun.next()));
        RecommendRun.clickText(page, "登录");
        assertEquals("LoginActivity", name(AppRun.next()));
        // The search entry opens AddSubscribeActivity even without a login.
        main.findViewById(R.id.tv_search_sub).performClick();
        assertEquals("AddSubscribeActivity", name(AppRun.next()));
        AppRun.screenshot(main, "u1");
    }

    /**
     * Logged in with subscriptions on the server: page 1 is requested, page 2 carries the mark
     * page 1 gave, paging stops after page 2, a hot word toggle matches the server, and both
     * header buttons open their screens.
     */
    @Test
    public void loggedInFeedPagesByMarkAndHeaderTogglesAHotWord() {
        RecommendRun.serverHoldsSubscriptions();
        // Log size before login, so logLine only looks at requests made from here on.
        int from = RecommendRun.logSize();
        RecommendRun.loginFromSubscribePage(main);
        final View page = main.findViewById(R.id.vp_content);
        waitText(page, "添加订阅");
        assertNotNull(RecommendRun.logLine(from, "getSubscribeList.xsp?pageSize=10&pageNo=1"));
        final RecyclerView rv = RecommendRun.firstRecycler(main.findViewById(R.id.fl_fragment));
        // Waits for page 1's cards before scrolling, so the scroll reaches a real end of the list.
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.cardCount(rv) > 0;
            }
        });
        RecommendRun.scrollToEnd(rv);
        String two = RecommendRun.logLine(from, "getSubscribeList.xsp?pageSize=10&pageNo=2");
        assertNotNull("page 2", two);
        // Page 2 must send back the mark from page 1's answer, seen here as a mark value starting
        // with s.
        assertTrue("with the mark page 1 gave: " + two, two.contains("&mark=s"));
        // the paging stop rule: the server's total fits two pages, so a further fling asks nothing
        assertTrue(AppRun.server("http://csc.melneria.com.cn/s/buy/subscribe/getSubscribeList.xsp?pageSize=10&pageNo=1&mark=x",
                null).contains("\"total\":17"));
        // A total of 17 at pageSize 10 fills page 1 (10) and page 2 (7), so once page 2 has loaded
        // a fling must not ask for pageNo=3.
        RecommendRun.flingOnce(rv);
        assertNull(RecommendRun.logLine(from, "getSubscribeList.xsp?pageSize=10&pageNo=3"));

        // the first hot word's toggle: the server's message, and the server keeps the new state
        rv.scrollToPosition(0);
        // Lets the scroll to the top settle so the header's hot-word row is laid out before its
        // children are read.
        AppRun.idle(200);
        ViewGroup words = (ViewGroup) page.findViewById(R.id.tag_layout);
        View first = words.getChildAt(0);
        String word = ((TextView) first.findViewById(R.id.tv_text)).getText().toString();
        ShadowToast.reset();
        first.findViewById(R.id.iv_state_click).performClick();
        waitToast();
        // Passes in either direction: a 关注成功 message must come with the keyword now held on the
        // server, and any other message with it not held.
        assertEquals("关注成功".equals(ShadowToast.getTextOfLatestToast()), RecommendRun.serverHasKeyword(word));

        // Both header buttons are tapped on the same page; each started Intent is consumed by
        // AppRun.next before the next tap.
        page.findViewById(R.id.ll_add_sub).performClick();
        assertEquals("AddSubscribeActivity", name(AppRun.next()));
        page.findViewById(R.id.ll_manager_sub).performClick();
        assertEquals("MgrSubscribeActivity", name(AppRun.next()));
        AppRun.screenshot(main, "u2");
    }

    /** The page shown again: the tip follows the notice (articles the feed has not shown yet), a tap refreshes. */
    @Test
    public void updateTipFollowsTheNoticeAndATapRefreshes() {
        // this user's feed holds 17 articles; after login the page has shown the first 10
        RecommendRun.loginFromSubscribePage(main, "13800009002", "sub902");
        // Typed as ViewPager because showAgain switches its current item.
        final android.support.v4.view.ViewPager pages = main.findViewById(R.id.vp_content);
        waitText(pages, "添加订阅");
        final RecyclerView rv = RecommendRun.firstRecycler(main.findViewById(R.id.fl_fragment));
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.cardCount(rv) > 0;
            }
        }));
        // Looked up once, so the same tip view is checked after both returns to the page.
        final TextView tip = pages.findViewById(R.id.tv_update_msg);
        // Leaving and coming back makes the page ask for the notice; with 17 articles and 10
        // shown, 7 are unseen and the tip appears.
        showAgain(pages);
        assertTrue("the tip shows", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return tip.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("有更新", tip.getText().toString());
        // Mark taken just before the tap, so a pageNo=1 match must be a new refresh and not the
        // load after login.
        int from = RecommendRun.logSize();
        tip.performClick();
        // Tip hides at once on the tap, before the refresh answer arrives.
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue("a tap refreshes", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.logLine(from, "getSubscribeList.xsp?pageSize=10&pageNo=1") != null;
            }
        }));

        // once page 2 has shown the rest, the notice has nothing new and no tip shows
        RecommendRun.scrollToEnd(rv);
        // Mark taken after page 2 has loaded, so only the notice request of the next return is
        // matched.
        final int again = RecommendRun.logSize();
        showAgain(pages);
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                // Waits for the notice request itself; a hidden tip proves nothing until that
                // request has been made.
                return RecommendRun.logLine(again, "getInMsgNotice.xsp") != null;
            }
        }));
        // Gives the notice answer time to be applied; with 10 + 7 articles shown nothing is
        // unseen, so the tip must stay hidden.
        AppRun.idle(1000);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** The user leaves the page "订阅" for "推荐" and comes back. */
    private static void showAgain(android.support.v4.view.ViewPager pages) {
        // Idle between the two switches so leaving the page is processed before coming back to it.
        pages.setCurrentItem(0);
        AppRun.idle(300);
        pages.setCurrentItem(1);
    }

    /**
     * Add-subscription screen: a brand toggle is checked against the server, a hot category's
     * label flips at once, an empty search shows a message, and a keyword search opens results
     * whose toggle and tips row are checked.
     */
    @Test
    public void addSubscriptionTogglesABrandAndSearchesSubscribableItems() {
        RecommendRun.loginFromSubscribePage(main);
        final View page = main.findViewById(R.id.vp_content);
        waitText(page, "添加订阅");
        page.findViewById(R.id.ll_add_sub).performClick();
        // AppRun.follow returns the activity started by the click, here AddSubscribeActivity.
        final Activity add = AppRun.follow();
        final RecyclerView brands = add.findViewById(R.id.rv_brand);
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return brands.getChildCount() > 0;
            }
        }));
        View brand = brands.getChildAt(0);
        String brandName = ((TextView) brand.findViewById(R.id.tv_brand_name)).getText().toString();
        ShadowToast.reset();
        brand.findViewById(R.id.tv_subscribe).performClick();
        waitToast();
        // Passes in either direction, as for the hot word: 关注成功 must match the brand being held on
        // the server.
        assertEquals("关注成功".equals(ShadowToast.getTextOfLatestToast()), RecommendRun.serverHas("brand", brandName));
        // a hot category's toggle flips at once, and the server keeps the new state
        RecyclerView categories = add.findViewById(R.id.rv_category);
        final String category = ((TextView) categories.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        // Server state read before the tap, so both the expected label and the final state are its
        // opposite: held gives "+ 订阅", not held gives "已订阅".
        final boolean held = RecommendRun.serverHas("category", category);
        TextView toggle = categories.getChildAt(0).findViewById(R.id.tv_book_sub);
        ShadowToast.reset();
        toggle.performClick();
        // Checked before waitToast because the label changes on the tap, not on the answer.
        assertEquals(held ? "+ 订阅" : "已订阅", toggle.getText().toString());
        waitToast();
        assertEquals(!held, RecommendRun.serverHas("category", category));
        AppRun.screenshot(add, "u4");

        // an empty search shows the code's message; a keyword opens the results
        add.findViewById(R.id.tv_search).performClick();
        // Read right after the click with no wait; this message replaces the category's toast as
        // the latest.
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        RecommendRun.type(add, R.id.edt_search, "耳机");
        add.findViewById(R.id.tv_search).performClick();
        final Activity results = AppRun.follow();
        waitText(results.getWindow().getDecorView(), "搜索到“耳机”相关订阅");
        AppRun.screenshot(results, "u5");
        RecyclerView rv = results.findViewById(R.id.rv_content);
        View row = null;
        // Takes the first laid-out row with a subscribe toggle; other row types, such as the tips
        // row, lack tv_book_sub.
        for (int i = 0; i < rv.getChildCount() && row == null; i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_book_sub) != null) row = rv.getChildAt(i);
        }
        assertNotNull(row);
        // the toggle flips at once; the server's message shows on a subscribe (the code shows none on an unsubscribe)
        final boolean before = RecommendRun.serverHasKeyword("耳机");
        ShadowToast.reset();
        TextView book = row.findViewById(R.id.tv_book_sub);
        book.performClick();
        assertEquals(before ? "+ 订阅" : "已订阅", book.getText().toString());
        // Polls the server rather than the toast, since an unsubscribe shows no message.
        assertTrue("the server keeps it", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return RecommendRun.serverHasKeyword("耳机") != before;
            }
        }));
        AppRun.idle(300);
        if (!before) assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // the tips row opens 查历史价
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // View type 1 marks the tips row; each such row is scrolled into view so
            // findViewHolderForAdapterPosition returns a holder before it is tapped.
            if (rv.getAdapter().getItemViewType(i) != 1) continue;
            rv.scrollToPosition(i);
            AppRun.idle(200);
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        assertEquals("HistorySearchActivity", name(AppRun.next()));
    }

    /**
     * Logged out, a keyword search from tab 0's search bar shows 订阅; it first asks for a login,
     * then opens a dialog naming the keyword whose 订阅 subscribes and closes it.
     */
    @Test
    public void searchResultsSubscribeButtonAsksForLoginThenSubscribes() {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(0);
        // Idle lets the switch to tab 0 finish so its search bar can be tapped.
        AppRun.idle(300);
        main.findViewById(R.id.ll_search_bar).performClick();
        final Activity search = AppRun.follow();
        RecommendRun.type(search, R.id.edt_search, "手表");
        search.findViewById(R.id.tv_search).performClick();
        final View button = search.findViewById(R.id.btn_subscribe);
        assertTrue("订阅 shows", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return button.isShown();
            }
        }));
        // The 商品 page's first results bring up its filter guide, once, whenever they arrive; the
        // user closes it before tapping 订阅.
        assertTrue("the filter guide shows", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                // Any started activity ends the wait; the next line checks that it is the guide.
                return shadowOf(AppRun.app()).peekNextStartedActivity() != null;
            }
        }));
        // Consumes the guide's Intent so the next AppRun.next returns what 订阅 starts.
        assertEquals("GuideActivity", name(AppRun.next()));
        button.performClick();
        Intent login = AppRun.next();
        assertEquals("LoginActivity", name(login));
        // Completes the login with the shared test account before the second tap.
        AppRun.passwordLogin(login, RecommendRun.PHONE, RecommendRun.PASSWORD);
        AppRun.idle(500);

        // Second tap, now logged in, opens the subscribe dialog instead of login.
        button.performClick();
        AppRun.idle(300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).toString(),
                AppRun.texts(dialog.getWindow().getDecorView()).contains("手表"));
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_subscribe).performClick();
        waitToast();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The dialog closes once the subscribe succeeds.
        assertFalse(dialog.isShowing());
        assertTrue(RecommendRun.serverHasKeyword("手表"));
    }

    /**
     * Manage screen with subscriptions on the server: two rows are selected and deleted through
     * the title-bar icon, the server drops both and keeps the rest.
     */
    @Test
    public void manageDeletesTheLongPressedSelectionOnTheServer() {
        RecommendRun.serverHoldsSubscriptions();
        RecommendRun.loginFromSubscribePage(main);
        final View page = main.findViewById(R.id.vp_content);
        waitText(page, "添加订阅");
        page.findViewById(R.id.ll_manager_sub).performClick();
        final Activity mgr = AppRun.follow();
        final RecyclerView rv = mgr.findViewById(R.id.rv_manager_subscribe);
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                // More than one row is needed, since two are selected.
                return rv.getChildCount() > 1;
            }
        }));
        AppRun.screenshot(mgr, "u6");
        // a long press selects the first, a tap then adds the second; the title-bar icon deletes both
        final String[] one = shownSubscription(rv.getChildAt(0));
        final String[] two = shownSubscription(rv.getChildAt(1));
        rv.getChildAt(0).performLongClick();
        rv.getChildAt(1).performLongClick();
        // 2项选中 confirms both rows are in the selection before deleting.
        waitText(mgr.getWindow().getDecorView(), "2项选中");
        mgr.findViewById(R.id.iv_title_right1).performClick();
        assertTrue("both deleted: " + RecommendRun.serverSubscriptions(), AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return !RecommendRun.serverHas(one[0], one[1]) && !RecommendRun.serverHas(two[0], two[1]);
            }
        }));
        // At least one subscription entry stays on the server, so the delete removed only the
        // selection.
        assertTrue("the rest stays", RecommendRun.serverSubscriptions().contains("\"type\""));
    }

    /**
     * With no subscriptions held, the manage screen shows an add button that opens
     * AddSubscribeActivity.
     */
    @Test
    public void manageWithNothingHeldLeadsToAddSubscription() {
        RecommendRun.serverHoldsNoSubscriptions();
        RecommendRun.loginFromSubscribePage(main);
        final View page = main.findViewById(R.id.vp_content);
        waitText(page, "添加订阅");
        page.findViewById(R.id.ll_manager_sub).performClick();
        final Activity mgr = AppRun.follow();
        assertTrue(AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return mgr.findViewById(R.id.tv_add_sub).isShown();
            }
        }));
        mgr.findViewById(R.id.tv_add_sub).performClick();
        assertEquals("AddSubscribeActivity", name(AppRun.next()));
    }

}
