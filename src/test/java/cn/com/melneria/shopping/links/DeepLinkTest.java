package cn.com.melneria.shopping.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.LaunchActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.WebLaunchActivity;
import cn.com.melneria.shopping.module.personal.MessageActivity;
import cn.com.melneria.shopping.module.personal.pricepush.PriceDownMgrListActivity;
import cn.com.melneria.shopping.module.search.ShopParityActivity;
import cn.com.melneria.shopping.module.terminal.EvaluateDetailActivity;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;
import cn.com.melneria.shopping.module.terminal.NewsDetailActivity;
import cn.com.melneria.shopping.module.terminal.OperateListDetailActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/** P1: pconlineshopping:// links handed to the app as a browser does (a VIEW intent the system resolves). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() {
        AppRun.backend();
    }

    /** Opens the link as the system would and returns the Intent the app then started. */
    static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The browsable category is the one a browser adds, so only activities whose filter
        // accepts browser links can match.
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity web = AppRun.start(view);
        assertTrue(web instanceof WebLaunchActivity);
        assertTrue(web.isFinishing());
        Intent next = AppRun.next();
        // The link is the failure message, so a route with no follow-up Intent names itself.
        assertNotNull(link, next);
        return next;
    }

    static void assertTarget(Intent intent, Class<?> target, String id) {
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // Every routed target must carry key_push as true; the false default makes a missing extra
        // fail.
        assertTrue(intent.getBooleanExtra("key_push", false));
        // Passing null skips the id check, for targets such as tabs or lists that have no id.
        if (id != null) assertEquals(id, intent.getStringExtra("key_id"));
    }

    @Test
    public void eachRouteOpensItsTargetWithItsExtras() {
        // Each row holds the route after the scheme, the expected screen and the expected key_id;
        // the query names differ (id, listId, skuId), but every value arrives as key_id.
        Object[][] routes = {
                {"art-detail?id=4001", EvaluateDetailActivity.class, "4001"},
                {"list-detail?listId=3001", OperateListDetailActivity.class, "3001"},
                {"news-detail?id=2002", NewsDetailActivity.class, "2002"},
                {"webview-goto-skuPriceList?skuId=1001", ShopParityActivity.class, "1001"},
                {"webview-goto-skuInfo?skuId=1012", SkuDetailActivity.class, "1012"},
        };
        for (Object[] route : routes) {
            assertTarget(open("pconlineshopping://" + route[0]), (Class<?>) route[1], (String) route[2]);
        }
        // The target opens on its id: the server is asked for news page 2002.
        final long mark = Log.mark();
        // Starting the routed Intent shows that the target loads by its id: the news request for
        // 2002 must appear after the mark.
        AppRun.start(open("pconlineshopping://news-detail?id=2002"));
        assertTrue(Log.until(mark, "getNewsDetail.xsp?newsId=2002"));
        Intent sub = open("pconlineshopping://recommend-sub");
        assertTarget(sub, MainActivity.class, null);
        // recommend-sub selects tab 1 and top-line selects tab 2; -1 is the default and means the
        // extra is missing.
        assertEquals(1, sub.getIntExtra("key_position", -1));
        Intent top = open("pconlineshopping://top-line");
        assertEquals(2, top.getIntExtra("key_position", -1));
        MainActivity main = AppRun.start(top);
        AppRun.idle(1000);
        // The started MainActivity must show the tab whose tag matches key_position 2.
        assertEquals("2", ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void loginWrappedRouteGoesToLoginThenTarget() {
        Intent login = open("pconlineshopping://private-msg?msgId=m1301");
        // This test starts logged out, so the private message route goes to login first.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Intent wrapped = login.getParcelableExtra("key_intent");
        assertTarget(wrapped, MessageDetailActivity.class, null);
        // The wrapped target keeps the message id inside key_url instead of key_id.
        assertTrue(wrapped.getStringExtra("key_url").endsWith("getMsgInfo.xsp?msgId=m1301"));

        LoginActivity screen = AppRun.start(login);
        screen.toPCLogin(null);
        ((EditText) screen.findViewById(R.id.edt_phone)).setText("13800001301");
        ((EditText) screen.findViewById(R.id.edt_password)).setText("link1313");
        // Signs in with the phone and password shown above; the wait ends when LoginActivity
        // finishes.
        screen.findViewById(R.id.btn_pc_login).performClick();
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return screen.isFinishing();
            }
        }));
        Intent target = AppRun.next();
        assertTarget(target, MessageDetailActivity.class, null);
        // After login, the Intent that follows is the wrapped target, unchanged.
        assertEquals(wrapped.getStringExtra("key_url"), target.getStringExtra("key_url"));
        AppRun.start(target);

        // Logged in now: the other wrapped routes go straight to their targets.
        assertTarget(open("pconlineshopping://user-center-message"), MessageActivity.class, null);
        // The session from the login above lasts for the rest of this test, so these routes skip
        // login.
        assertTarget(open("pconlineshopping://push-goto-pricedown"), PriceDownMgrListActivity.class, null);
    }

    @Test
    public void wrappedRoutesWhenLoggedOutAndUnknownRoutes() {
        Intent msg = open("pconlineshopping://user-center-message");
        assertEquals(LoginActivity.class.getName(), msg.getComponent().getClassName());
        Intent price = open("pconlineshopping://push-goto-pricedown");
        // Logged out, the price route's login screen still carries its real target.
        assertTarget((Intent) price.getParcelableExtra("key_intent"), PriceDownMgrListActivity.class, null);

        // An unknown route falls back to MainActivity, still marked with key_push.
        assertTarget(open("pconlineshopping://big-photo?url=x"), MainActivity.class, null);
        Intent launch = open("pconlineshopping://");
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // The whole flag value is compared, so any flag other than CLEAR_TOP makes this fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, launch.getFlags());
    }
}
