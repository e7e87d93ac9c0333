package cn.com.melneria.shopping.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import cn.com.melneria.shopping.AppRun;

/** What the home tests share: finding and tapping what a user sees, and asking the server directly. */
final class HomeRun {

    private HomeRun() {
    }

    /** The visible TextView whose text starts with text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the tap reaches the nearest view that handles clicks. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("not shown: " + text + " in " + AppRun.texts(root));
        tap(view);
    }

    static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        AppRun.idle(300);
    }

    /** Scrolls the list to its end and lets it settle, which is when the app asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        AppRun.idle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppRun.idle(1500);
        // what came in is shown at the end, with the footer under it
        list.scrollToPosition(list.getLayoutManager().getItemCount() - 1);
        AppRun.idle(100);
    }

    /** The backend's log lines for this device's requests containing every part given. */
    static java.util.List<String> serverLines(String... parts) {
        String devId = com.imofan.android.basic.Mofang.getDevId(AppRun.app());
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String line : AppRun.backendLog()) {
            boolean all = line.contains(devId);
            for (String part : parts) all &= line.contains(part);
            if (all) out.add(line);
        }
        return out;
    }

    /** A GET to the backend replacement, outside the app. */
    static JSONObject server(String url) {
        try {
            return new JSONObject(AppRun.request(url, null, null));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
