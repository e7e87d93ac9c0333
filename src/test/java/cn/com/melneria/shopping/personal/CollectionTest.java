/*
 * Tests the "my collections" screen for a logged-in user. setUp logs in, adds back a fixed set of
 * collected items on the server, and opens the screen from the personal tab. tab() switches the
 * pager and returns the matching fragment's view, laid out at a fixed size so its list has child
 * rows. collected() reads the server's full list to confirm deletions. The tests delete items on
 * the server, which is why setUp adds them again before each test.
 */
package cn.com.melneria.shopping.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.personal.collection.MyCollectionActivity;

/** C1 my collections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

    /**
     * The screen under test; collectElsewhereRefreshesThroughItsEvent replaces it with a fresh
     * one.
     */
    private MyCollectionActivity screen;

    @Before
    public void setUp() {
        AppRun.backend();
        // Every test here starts logged in as this user, since the collection entry is gated by
        // login.
        MainActivity main = PersonalRun.loggedIn("13800001203", "k12pass");
        // The collections this user keeps (put back if an earlier run deleted them).
        AppRun.server(Urls.COLLECTION_ACTION, "act=add&sku=1001,1012&news=2002&list=3001&art=4001");
        // The collection entry on the personal tab gives the intent that opens the screen; the
        // idle below lets the first lists load.
        Intent intent = PersonalRun.click(main, R.id.tv_collect);
        screen = AppRun.start(intent);
        AppRun.idle(1500);
    }

    /**
     * Position picks the fragment by simple class name: 0 all, 1 shop, 2 news, 3 goods, 4 article.
     * A position outside 0..4 fails on the array index.
     */
    private View tab(int position) {
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(position);
        AppRun.idle(1500);
        String cls = new String[]{"AllCollectionFragment", "ShopCollectionFragment", "NewsCollectionFragment",
                "GoodsCollectionFragment", "ArtCollectionFragment"}[position];
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(cls)) {
                View v = f.getView();
                // Measures and lays out the view at exactly 480×1600 so the RecyclerView creates
                // child rows; tests read getChildCount and getChildAt, which see only laid-out
                // rows.
                v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 480, 1600);
                return v;
            }
        }
        // Fails naming the class when that fragment is not among the screen's fragments.
        throw new AssertionError(cls);
    }

    private static RecyclerView list(View tab) {
        return ProfileTest.findList(tab);
    }

    /**
     * Searches only the rows now laid out, not every adapter item, and returns the first row whose
     * texts contain the text.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " in " + AppRun.texts(list));
    }

    private static String collected() {
        // The server's own list of every type (null body), so checks do not depend on what the
        // screen shows.
        return AppRun.server(Urls.MY_COLLECTION_LIST + "?type=all&version=v1", null);
    }

    @Test
    public void tabsListTheirItemsRowsOpenAndMultiDelete() {
        // Each tab must list at least one item; going from 4 down to 0 leaves tab 0 selected at
        // the end.
        for (int i = 4; i >= 0; i--) {
            View tab = tab(i);
            assertTrue("tab " + i + " " + AppRun.texts(tab), list(tab).getAdapter().getItemCount() > 0);
        }
        AppRun.screenshot(screen, "c1-all");
        View all = tab(0);
        RecyclerView rows = list(all);
        rows.getChildAt(0).performClick();
        // Only checks that some screen was started, not which one.
        assertNotNull("a row opens its detail", AppRun.next());

        // A long press starts multi-select and a second long press adds the first row, so the
        // title counts two selected items.
        rowWith(rows, "开学季数码好物清单").performLongClick();
        AppRun.idle(200);
        rows.getChildAt(0).performLongClick();
        AppRun.idle(200);
        List<String> title = AppRun.texts(screen.findViewById(R.id.title_bar));
        assertTrue(title.toString(), title.contains("2项选中"));
        // The title bar's right icon deletes the selection; afterwards the server no longer holds
        // list 3001 and the title goes back to "我的收藏".
        screen.findViewById(R.id.iv_title_right1).performClick();
        AppRun.idle(1500);
        String left = collected();
        assertFalse(left, left.contains("\"id\":\"3001\""));
        assertTrue(AppRun.texts(screen.findViewById(R.id.title_bar)).contains("我的收藏"));
    }

    @Test
    public void productTabSavingsInvalidHeaderAndPopup() {
        View shop = tab(1);
        List<String> texts = AppRun.texts(shop);
        AppRun.screenshot(screen, "c1-shop");
        // The shop tab has a savings header and a "clear invalid products" action above its rows.
        assertTrue(texts.toString(), texts.toString().contains("加入收藏的商品将为您省"));
        assertTrue(texts.toString(), texts.contains("清空失效商品"));
        RecyclerView rows = list(shop);
        // The more icon opens a popup inside the row with "see similar" and "uncollect" entries.
        rows.getChildAt(0).findViewById(R.id.iv_more).performClick();
        AppRun.idle(300);
        List<String> pop = AppRun.texts(rows.getChildAt(0));
        assertTrue(pop.toString(), pop.contains("看相似") && pop.contains("取消收藏"));
        // The row's title is read before leaving, to compare with the first product on the similar
        // screen.
        final String title = ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.tv_see_like).performClick();
        // R3 from here: the collected product first, then the server's similar ones
        final android.app.Activity like = AppRun.follow();
        final RecyclerView similar = like.findViewById(R.id.refresh_recycler_view);
        assertTrue("看相似 opens the similar list", AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return AppRun.texts(like).contains(title) && similar.getChildCount() > 2;
            }
        }));
        View first = null;
        // Skips leading children that have no tv_title, such as headers, until the first product
        // row.
        for (int i = 0; first == null; i++) first = similar.getChildAt(i).findViewById(R.id.tv_title);
        assertEquals(title, ((android.widget.TextView) first).getText().toString());

        LoginTest.clickText(shop, "清空失效商品");
        // Confirms the clear in the dialog; item 1012 from setUp must then be gone from the server
        // and the action gone from the tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        AppRun.idle(1500);
        assertFalse(collected().contains("\"id\":\"1012\""));
        assertFalse(AppRun.texts(tab(1)).contains("清空失效商品"));
    }

    @Test
    public void collectElsewhereRefreshesThroughItsEvent() {
        String title = "星辰 X10 上手评测：影像和续航都进步了";
        // Removes the article on the server, then restarts the screen so its first load comes
        // without it.
        AppRun.server(Urls.COLLECTION_ACTION, "act=del&art=4001");
        screen.finish();
        screen = AppRun.start(new Intent(AppRun.app(), MyCollectionActivity.class));
        AppRun.idle(1500);
        assertFalse(AppRun.texts(tab(4)).contains(title));
        // Collected on the article's page (the server gets it, the page posts type 6).
        AppRun.server(Urls.COLLECTION_ACTION, "act=add&art=4001");
        // Event type 6 is posted as the article page would after collecting; the open screen must
        // refresh the article tab without being restarted.
        MessageEvent event = new MessageEvent();
        event.type = 6;
        EventBus.getDefault().post(event);
        AppRun.idle(1500);
        assertTrue(AppRun.texts(tab(4)).contains(title));
    }
}
