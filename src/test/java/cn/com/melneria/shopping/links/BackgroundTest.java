package cn.com.melneria.shopping.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.ParseLinkDialogCallback;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.module.account.LoginActivity;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.recommend.rect.RectSubListFragment;
import cn.com.melneria.shopping.module.terminal.SkuDetailActivity;

/** M1-M8: the work the app does on its own once started. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Before
    public void setUp() {
        AppRun.backend();
        // A fresh process: the statics the lifecycle callbacks keep start over, as on a real start.
        Env.isMainEntered = false;
        Env.lastParseUrl = null;
        ReflectionHelpers.setStaticField(ParseLinkDialogCallback.class, "appCount", 0);
        ReflectionHelpers.setStaticField(ParseLinkDialogCallback.class, "isShowing", false);
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The 推荐 list: page 0 of the recommend tab, in view or not. */
    private static RecyclerView recommendList(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("1");
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof RectSubListFragment) return page.getView().findViewById(R.id.refresh_recycler_view);
        }
        throw new AssertionError("no 推荐 list");
    }

    private static ActivityController<MainActivity> main(int tab) {
        Intent intent = new Intent(AppRun.app(), MainActivity.class).putExtra("key_position", tab);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppRun.idle(500);
        return controller;
    }

    @Test
    public void mainStartPrefetchesAdsPollsRedDotsAndChecksUpdate() {
        LoginActivity login = AppRun.start(LoginActivity.class, new Intent());
        login.toPCLogin(null);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800001301");
        ((EditText) login.findViewById(R.id.edt_password)).setText("link1313");
        login.findViewById(R.id.btn_pc_login).performClick();
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        }));

        final long mark = Log.mark();
        final MainActivity main = main(0).get();
        // M1: the ad places the Application fetched at start are kept for the launch and home pages.
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return AppRun.app().getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                        .getString("key_adv_json", "").contains("launchAd");
            }
        }));
        // M2: the notice poll on resume lights the "我的" tab's dot for the unread message m1302.
        assertTrue(Log.until(mark, "getInMsgNotice.xsp"));
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return main.isRedDotShow(3);
            }
        }));
        // M8: every call carries the common parameters, and the session cookie makes it this user's.
        String requests = Log.since(mark);
        assertTrue(requests, requests.matches("(?s).*getInMsgNotice\\.xsp\\?.*devId=\\w+.*pl=android.*token=\\w+.*"));
        // M6: the update check runs 100 ms after the data load; the stand-in finds no update.
        AppRun.idle(300);
        assertTrue(logged("MFUpdateService", "no update"));
        // M7: a network change (re)initialises Kepler.
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.idle(100);
        assertTrue(logged("cys", "京东配置成功"));
        // M4: pages and events went to the analytics stand-in.
        assertFalse(ShadowLog.getLogsForTag("Mofang").isEmpty());
    }

    @Test
    public void copiedLinkOpensProductAndCountsItThenBackgroundFlushes() {
        ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.shopping.example/item/1004.html"));
        final long mark = Log.mark();
        // Opened on the recommend tab (as the recommend-sub link does): the clipboard is checked at once.
        ActivityController<MainActivity> controller = main(1);
        assertEquals("请稍等，正在火速查询中", ShadowToast.getTextOfLatestToast());
        assertTrue(Log.until(mark, "getSkuByLink.xsp"));
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing();
            }
        }));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).toString(),
                AppRun.texts(dialog.getWindow().getDecorView()).toString().contains("星辰"));
        // M3: the list shown on the tab reports its views once the screen is left; the tapped card
        // opens the product, whose page reports a click.
        final RecyclerView list = recommendList(controller.get());
        assertTrue(AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() < 10000) return true;
                }
                return false;
            }
        }));
        dialog.getWindow().getDecorView().findViewById(R.id.cl_content).performClick();
        Intent detail = AppRun.next();
        assertEquals(SkuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("key_id"));
        long opened = Log.mark();
        controller.pause().stop();
        assertTrue(Log.until(mark, "view_count"));
        ActivityController<SkuDetailActivity> page = Robolectric.buildActivity(SkuDetailActivity.class, detail).setup();
        assertTrue(Log.until(opened, "click_count"));

        // The user leaves the app: the analytics are flushed and the copied link is cleared.
        page.pause().stop();
        AppRun.idle(100);
        assertTrue(logged("Mofang", "sendDataInBackground"));
        assertFalse(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);
    }
}
