package cn.com.melneria.shopping.terminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.module.main.MainActivity;

/** The user's taps for this package's tests: texts, page links, login, and the server's view of the session. */
final class Ui {

    private Ui() {
    }

    /** MainActivity (what a later start opens) on the given tab, its data loaded. */
    static MainActivity mainTab(int tab) {
        AppRun.backend();
        MainActivity main = AppRun.start(MainActivity.class, new android.content.Intent());
        AppRun.idle(500);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(tab).performClick();
        AppRun.idle(300);
        return main;
    }

    /** The visible view showing exactly (or, failing that, containing) text, or null. */
    static TextView find(View root, String text) {
        TextView exact = findIn(root, text, true);
        return exact != null ? exact : findIn(root, text, false);
    }

    private static TextView findIn(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String t = String.valueOf(((TextView) view).getText());
            if (exact ? t.equals(text) : t.contains(text)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findIn(g.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity a, final String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static void waitFor(final Activity a, final String text) {
        if (!AppRun.until(new AppRun.Condition() {
            @Override
            public boolean holds() {
                return shows(a, text);
            }
        })) throw new AssertionError("not shown: " + text + " in " + AppRun.texts(a));
    }

    /** Scrolls the list down step by step until text shows. */
    static void scrollTo(Activity a, android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < 30 && !shows(a, text); i++) {
            list.scrollBy(0, 150);
            AppRun.idle(100);
        }
        waitFor(a, text);
    }

    /** Taps the view showing text (the nearest clickable one holding it). */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in " + AppRun.texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppRun.idle(200);
    }

    /** The HTML the page's WebView shows. */
    static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the page's link whose text contains text, as the WebView hands it to its client. */
    static void tapLink(WebView web, String text) {
        Matcher m = Pattern.compile("<a href=(['\"])(.*?)\\1>([^<]*)</a>").matcher(html(web));
        while (m.find()) {
            if (m.group(3).contains(text)) {
                final String href = m.group(2).replace("&amp;", "&").replace("&quot;", "\"");
                boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse(href); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return null; }
                });
                if (!handled) throw new AssertionError("link not handled: " + href);
                AppRun.idle(200);
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + html(web));
    }
}
