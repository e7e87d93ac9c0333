package cn.com.melneria.shopping.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.imofan.android.develop.sns.MFSnsShare;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.common.push.MultivendorPushActivity;
import cn.com.melneria.shopping.common.push.PushIntentService;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;
import cn.com.melneria.shopping.module.terminal.MessageDetailActivity;
import cn.com.melneria.shopping.wxapi.WXEntryActivity;
import cn.com.melneria.shopping.wxapi.WXSSOLRespListener;

/** P2 push messages and P4 the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppRun.backend();
    }

    @After
    public void tearDown() {
        // The SDK objects the WeChat test set are static: later tests get the app's own again.
        MFSnsShareService.setMfSnsShare(null);
        WXEntryActivity.setWeixinSSOLRespListener(null);
    }

    /** The push SDK starts the app's message service with a message. */
    private static void deliver(String payload) {
        Intent message = new Intent(AppRun.app(), PushIntentService.class);
        // taskId and messageId are fixed; the payload is the only part the tests vary.
        message.putExtra("taskId", "task-13");
        message.putExtra("messageId", "msg-13");
        message.putExtra("payload", payload);
        // Creating the service and calling startCommand (flags 0, startId 1) runs its command path
        // at once, so notifications exist when this returns.
        Robolectric.buildService(PushIntentService.class, message).create().startCommand(0, 1);
    }

    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadowed manager lists every notification posted so far in this test.
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Matches on the exact title; a missing notification fails with that title named.
     */
    private static Notification titled(String title) {
        for (Notification n : shown()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps the notification: its PendingIntent opens MultivendorPushActivity, which routes. */
    private static Intent tap(Notification notification) {
        // Reads the Intent wrapped in the PendingIntent without sending it.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MultivendorPushActivity.class.getName(), content.getComponent().getClassName());
        Activity trampoline = AppRun.start(content);
        assertTrue(trampoline.isFinishing());
        Intent next = AppRun.next();
        assertNotNull(next);
        // The default is true, so this passes only when key_running is present and false.
        assertFalse(next.getBooleanExtra("key_running", true));
        return next;
    }

    @Test
    public void pushBecomesNotificationAndTapOpensRoute() {
        deliver("{\"url\":\"pconlineshopping://webview-goto-skuInfo?skuId=1001\",\"title\":\"降价提醒\","
                + "\"content\":\"星辰 X10 Pro 降到 3199 元\"}");
        List<Notification> all = shown();
        // One valid payload gives exactly one notification.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("降价提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("星辰 X10 Pro 降到 3199 元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent target = tap(n);
        assertEquals(SkuDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1001", target.getStringExtra("key_id"));
        assertTrue(target.getBooleanExtra("key_push", false));
        // The mark is taken before the start, so only the detail page's own request can satisfy
        // the wait.
        long mark = Log.mark();
        AppRun.start(target);
        assertTrue(Log.until(mark, "getSkuInfo.xsp?skuId=1001"));
    }

    @Test
    public void pushToLoginRouteAndBadPayload() {
        deliver("not json");
        // A payload that is not JSON posts nothing and must not throw out of deliver.
        assertEquals(0, shown().size());

        deliver("{\"url\":\"pconlineshopping://private-msg?msgId=m1301\",\"title\":\"私信\",\"content\":\"你有一条新消息\"}");
        deliver("{\"url\":\"pconlineshopping://no-such-route\",\"title\":\"活动\",\"content\":\"x\"}");
        // The unknown route is still posted, so two payloads give two notifications.
        assertEquals(2, shown().size());
        Intent login = tap(titled("私信"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // As with deep links, the login screen carries the message page as its wrapped target.
        Intent wrapped = login.getParcelableExtra("key_intent");
        assertEquals(MessageDetailActivity.class.getName(), wrapped.getComponent().getClassName());
        // A route the app does not know falls back to MainActivity.
        assertEquals("cn.com.melneria.shopping.module.main.MainActivity",
                tap(titled("活动")).getComponent().getClassName());
    }

    /**
     * Unlike HomeRun.find, this needs the exact text and ignores visibility.
     */
    private static android.view.View byText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = byText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** P4: WeChat answers a share and a sign-in through the app's entry activity. */
    @Test
    public void weChatResponsesAreHandedOn() {
        final List<Integer> shares = new ArrayList<>();
        MFSnsShareService.setMfSnsShare(new MFSnsShare() {
            @Override
            public void wxShareCallback(BaseResp resp) {
                shares.add(resp.getType());
            }
        });
        final List<Integer> signIns = new ArrayList<>();
        WXEntryActivity.setWeixinSSOLRespListener(new WXSSOLRespListener() {
            public void onSuccess(BaseResp resp) {
                signIns.add(resp.getType());
            }

            public void onCancel(BaseResp resp) {
                // Cancels are stored negated, so [1] means a successful response of type 1, and
                // [-1] would mean a cancel.
                signIns.add(-resp.getType());
            }
        });

        // Type 2 is handled as a share and type 1 as a sign-in; the activity must finish after
        // each.
        Activity share = AppRun.start(WXEntryActivity.class, new Intent().putExtra("wx_resp_type", 2));
        assertTrue(share.isFinishing());
        Activity auth = AppRun.start(WXEntryActivity.class, new Intent().putExtra("wx_resp_type", 1));
        assertTrue(auth.isFinishing());
        // Each listener must have heard only its own response, exactly once.
        assertEquals("[2]", shares.toString());
        assertEquals("[1]", signIns.toString());

        // Where the sign-in starts: without WeChat on the device the code's own message shows.
        LoginActivity login = AppRun.start(LoginActivity.class, new Intent());
        // The click goes to the text view itself, without climbing to a parent that handles
        // clicks.
        byText(login.getWindow().getDecorView(), "微信").performClick();
        // With no WeChat on the device, the app shows this toast instead of starting the sign-in.
        assertEquals("您尚未安装微信或微信版本太低", ShadowToast.getTextOfLatestToast());
    }
}
