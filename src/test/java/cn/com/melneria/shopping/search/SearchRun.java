/*
 * Static helpers that the search test classes share. main() starts the backend and the main
 * screen, then waits until the hot-word and ad preferences are cached. search() drives the search
 * bar into a SearchResultActivity, and tab, list, rows and firstRow walk from a result tab down to
 * the rows of its RecyclerView. byText, list and webView search the view tree depth-first and
 * return the first match in child order. The log helpers work as a pair: logLines() gives a mark
 * before an action, and logSince(mark) returns only the backend lines written after it, which
 * logged() then matches.
 */
package cn.com.melneria.shopping.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.search.SearchResultActivity;

/** Shared steps of the search, price-comparison and price-alert tests. */
final class SearchRun {

    /**
     * The account that login() signs in with on the login screen.
     */
    static final String PHONE = "13800001101";
    static final String PASSWORD = "f11pass";

    private SearchRun() {
    }

    /** MainActivity, what LaunchActivity opens on a later start. */
    static MainActivity main() {
        // The backend comes up before MainActivity starts, so the requests the screen makes on
        // start-up have a server to answer them.
        AppRun.backend();
        AppRun.freshEventBus();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        // Both preferences must be non-null before a test goes on; the hint used for a blank
        // keyword comes from key_global_search, so searches made before this point could miss it.
        assertTrue("hot words arrive", AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return PreferencesUtils.getPreference(AppRun.app(), "default_pref", "key_global_search", null) != null
                        && PreferencesUtils.getPreference(AppRun.app(), "default_pref", "key_adv_json", null) != null;
            }
        }));
        return main;
    }

    /** Home's search bar, then the keyword typed and 搜索 tapped. */
    static SearchResultActivity search(MainActivity main, String keyword) {
        // The bar's tap starts SearchResultActivity, and follow() gives the activity that tap
        // started.
        main.findViewById(R.id.ll_search_bar).performClick();
        SearchResultActivity search = AppRun.follow();
        ((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
        // as a user types: the suggestions for the typed text show before 搜索 is tapped
        View suggestions = search.findViewById(R.id.rv_associational_word);
        // Polls every 50 ms for up to 2 s until the suggestion list is visible; if it never shows,
        // as with a blank keyword, the loop just runs out and 搜索 is still tapped.
        long end = System.currentTimeMillis() + 2000;
        while (suggestions.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) AppRun.idle(50);
        search.findViewById(R.id.tv_search).performClick();
        // One second lets the results, or any screen the search starts in their place (the ad page
        // or the link parser), be in place before callers look.
        AppRun.idle(1000);
        return search;
    }

    /** Taps the result tab with this title and waits for its list. */
    static View tab(SearchResultActivity search, String title) {
        // Only a visible view whose trimmed text equals the title counts, and byText fails the
        // test if none is found.
        byText(search.findViewById(R.id.vp_indicator), title).performClick();
        AppRun.idle(1000);
        ViewPager pager = search.findViewById(R.id.vp_content);
        // The fragment at the pager's current index is taken as this tab's page, which relies on
        // the fragment manager listing the fragments in pager order.
        return search.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
    }

    /**
     * The tap must start an activity; the started Intent is returned so callers can check its
     * target and extras.
     */
    static Intent click(View view) {
        view.performClick();
        Intent next = AppRun.next();
        assertNotNull("the tap starts a screen", next);
        return next;
    }

    /** The first visible view under root showing exactly this text. */
    static View byText(View root, String text) {
        View found = find(root, text);
        assertNotNull("shows " + text, found);
        return found;
    }

    /**
     * An invisible view hides its whole subtree. A TextView matches on its trimmed text exactly,
     * so " 天猫 " matches "天猫" but "天猫店" does not. Children are searched in index order, and the
     * first match wins.
     */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first visible list under root. */
    static RecyclerView list(View root) {
        // Uses the same rule as find: invisible subtrees are skipped, and the first RecyclerView
        // in depth-first order is returned, or null if there is none.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView v = list(g.getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The rows on screen that show a title (tv_title), with the row's texts. */
    static List<List<String>> rows(RecyclerView list) {
        // Only rows currently laid out as children are read, not the whole adapter. Children
        // without a tv_title, such as a footer, are left out.
        List<List<String>> out = new ArrayList<List<String>>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_title) != null) out.add(AppRun.texts(row));
        }
        return out;
    }

    /**
     * Uses the same tv_title test as rows(). It throws instead of returning null, so a test fails
     * at the point where it needs a row.
     */
    static View firstRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_title) != null) return list.getChildAt(i);
        }
        throw new AssertionError("the list has no rows");
    }

    /** The user flings to the end of the list and it comes to rest there; waits for a next page if one is asked for. */
    static void scrollToEnd(final RecyclerView list) {
        // The item count is taken before the scroll. If it grows within the wait below, a next
        // page arrived; if it does not, the wait simply runs out.
        final int before = list.getAdapter().getItemCount();
        list.scrollToPosition(before - 1);
        AppRun.idle(100);
        // scrollToPosition jumps without a fling, so the idle state is reported to the list by
        // hand, as the end of a fling would report it.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppRun.idle(300);
        // Waits up to 3 s, polling every 50 ms, for the adapter to hold more items than before.
        long end = System.currentTimeMillis() + 3000;
        while (list.getAdapter().getItemCount() == before && System.currentTimeMillis() < end) AppRun.idle(50);
        // Scrolls to the end again so the last rows, whether newly loaded or the list's closing
        // footer, are laid out for callers to read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.idle(300);
    }

    /** Password login on the login screen an Intent opens, as the tests' user; waits until it closes. */
    static LoginActivity login(Intent loginIntent) {
        // First checks that the Intent opens LoginActivity, then logs in there with PHONE and
        // PASSWORD.
        AppRun.assertStarts(LoginActivity.class, loginIntent);
        return AppRun.passwordLogin(loginIntent, PHONE, PASSWORD);
    }

    /**
     * Polls until the latest toast's text equals this text. Only the latest toast is compared, so
     * an earlier match that a later toast replaced does not count. The failure message names the
     * last toast seen.
     */
    static void assertToast(final String text) {
        assertTrue("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                AppRun.until(new AppRun.Condition() {
                    public boolean holds() {
                        return text.equals(ShadowToast.getTextOfLatestToast());
                    }
                }));
    }

    /** The tutorial page (G5): the web page it shows came from Urls.SEARCH_LINK_HELPER. */
    static void assertTutorial(Intent intent) {
        // Starts the activity the Intent names, requires its texts to include "使用教程", and then
        // finds its WebView anywhere in the window.
        Activity help = AppRun.start(intent);
        AppRun.idle(500);
        assertTrue(AppRun.texts(help).contains("使用教程"));
        final ShadowWebView web = shadowOf((WebView) webView(help.getWindow().getDecorView()));
        // The page arrives through loadDataWithBaseURL, so the test waits for that call, then
        // checks that its base URL is the helper URL and that its data holds the heading text.
        assertTrue("the tutorial loads", AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        }));
        assertEquals(Urls.SEARCH_LINK_HELPER, web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("如何查询历史价格"));
    }

    /**
     * Unlike find and list, this search does not skip invisible views.
     */
    private static View webView(View root) {
        if (root instanceof WebView) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = webView(g.getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The backend log's lines (target/backend.log) written after the given line count. */
    static List<String> logSince(int lines) {
        // The min clamps a mark past the current end, so a mark of 10 against 8 lines gives
        // subList(8, 8), which is empty, rather than an exception. The result is copied into a new
        // list.
        List<String> all = AppRun.backendLog();
        return new ArrayList<String>(all.subList(Math.min(lines, all.size()), all.size()));
    }

    static int logLines() {
        return AppRun.backendLog().size();
    }

    /**
     * True only when one single line holds every part; parts spread over several lines do not
     * match. With no parts, any non-empty list gives true, and an empty list always gives false.
     */
    static boolean logged(List<String> lines, String... parts) {
        for (String line : lines) {
            boolean all = true;
            for (String p : parts) if (!line.contains(p)) all = false;
            if (all) return true;
        }
        return false;
    }
}
