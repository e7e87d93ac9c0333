package cn.com.melneria.shopping.recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.module.main.MainActivity;

/** Steps shared by the recommend and subscription tests: tab 1, its two pages, login, the server. */
final class RecommendRun {

    static final String PHONE = "13800009001";
    static final String PASSWORD = "sub999";

    private RecommendRun() {
    }

    /** MainActivity (what LaunchActivity opens on a later start), tab 1 "推荐". */
    static MainActivity openRecommendTab() {
        AppRun.freshEventBus();
        MainActivity main = AppRun.start(MainActivity.class, new Intent());
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        AppRun.idle(500);
        return main;
    }

    /** Tab 1, then its page "订阅". */
    static MainActivity openSubscribeTab() {
        MainActivity main = openRecommendTab();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        AppRun.idle(800);
        return main;
    }

    /** Logs in from the page's "登录" with the tests' user (password login), back on the page. */
    static void loginFromSubscribePage(MainActivity main) {
        loginFromSubscribePage(main, PHONE, PASSWORD);
    }

    static void loginFromSubscribePage(MainActivity main, String phone, String password) {
        main.findViewById(R.id.btn_login).performClick();
        AppRun.passwordLogin(AppRun.next(), phone, password);
        AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return AccountUtils.isLogin();
            }
        });
        AppRun.idle(1500);
    }

    /** Clicks the first shown view whose text is `text`; fails when there is none. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen: " + AppRun.texts(root));
        v.performClick();
    }

    static View withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static RecyclerView recommendList(Activity main) {
        return firstRecycler(main.findViewById(R.id.vp_content));
    }

    static RecyclerView firstRecycler(View root) {
        if (root instanceof RecyclerView && root.isShown()) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView rv = firstRecycler(g.getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    /** Data rows of the list (not its header, footer or refresh rows). */
    static int cardCount(RecyclerView rv) {
        int n = 0;
        if (rv == null || rv.getAdapter() == null) return 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) < 10000) n++;
        return n;
    }

    /** The card at the first row whose view type is `viewType`, scrolled onto the screen. */
    static View cardOfType(RecyclerView rv, int viewType) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) != viewType) continue;
            rv.scrollToPosition(i);
            AppRun.idle(100);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) return h.itemView;
        }
        return null;
    }

    static View cardWithTitle(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            View t = c.findViewById(R.id.tv_title);
            if (t instanceof TextView && title.equals(((TextView) t).getText().toString())) return c;
        }
        return null;
    }

    /**
     * A user's fling to the end: the list settles at its last row (again while nothing came, as
     * a user flings once more when the first pull was taken by the refresh still running).
     */
    static void scrollToEnd(final RecyclerView rv) {
        final int before = rv.getAdapter().getItemCount();
        for (int i = 0; i < 5 && rv.getAdapter().getItemCount() == before; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppRun.idle(300);
            rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            AppRun.until(new AppRun.Condition() {
                @Override
                public boolean holds() {
                    return rv.getAdapter().getItemCount() != before;
                }
            });
        }
    }

    /** One fling to the end, whatever comes of it. */
    static void flingOnce(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppRun.idle(300);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppRun.idle(1500);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ---- the server

    static int logSize() {
        return AppRun.backendLog().size();
    }

    /** The first log line after line `from` that contains `part`, or null. */
    static String logLine(int from, String part) {
        List<String> lines = AppRun.backendLog();
        for (int i = from; i < lines.size(); i++) if (lines.get(i).contains(part)) return lines.get(i);
        return null;
    }

    /**
     * Setup on the shared server (its state outlives each test): the tests' user holds
     * subscriptions to brand 1, category 1, mall 1 and the keyword 耳机, whatever earlier tests did.
     */
    static void serverHoldsSubscriptions() {
        String session = serverSession();
        for (String q : new String[]{"brand=1", "category=1", "mall=1", "kw=%E8%80%B3%E6%9C%BA"}) {
            AppRun.request("http://csc.melneria.com.cn/api/subscription/updateSub.do", "common_session_id=" + session, "act=add&" + q);
        }
    }

    /** A session of the tests' user of the test's own (not the app's). */
    static String serverSession() {
        String login = AppRun.request("http://passport3.melneria.com.cn/passport3/rest/login.jsp", null,
                "username=" + PHONE + "&password=" + PASSWORD);
        return login.replaceAll(".*\"session\":\"([^\"]+)\".*", "$1");
    }

    /** Setup on the shared server: the tests' user holds no subscriptions. */
    static void serverHoldsNoSubscriptions() {
        String cookie = "common_session_id=" + serverSession();
        String held = AppRun.request("http://csc.melneria.com.cn/s/buy/user/getUserSubscribe.xsp", cookie, null);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"type\":\"(\\w+)\",\"id\":\"([^\"]+)\"").matcher(held);
        while (m.find()) {
            AppRun.request("http://csc.melneria.com.cn/api/subscription/updateSub.do", cookie, "act=del&" + m.group(1) + "=" + m.group(2));
        }
    }

    /** Whether the server holds a keyword subscription to `word` for the user. */
    static boolean serverHasKeyword(String word) {
        return serverHas("kw", word);
    }

    /** Whether the server holds a subscription of the type (kw, brand, category, mall) named `name`. */
    static boolean serverHas(String type, String name) {
        return java.util.regex.Pattern.compile("\"type\":\"" + type + "\",\"id\":\"[^\"]*\",\"name\":\""
                + java.util.regex.Pattern.quote(name) + "\"").matcher(serverSubscriptions()).find();
    }

    /** The user's subscriptions as the server holds them (getUserSubscribe.xsp). */
    static String serverSubscriptions() {
        return AppRun.server("http://csc.melneria.com.cn/s/buy/user/getUserSubscribe.xsp", null);
    }
}
