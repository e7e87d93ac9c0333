package cn.com.melneria.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.module.account.LoginActivity;

import shopping.backend.BackendProcess;

/**
 * The host's part, shared by the start driver and the tests: the backend replacement, starting an
 * activity from an Intent as Android would, following the Intents the app starts and handing results
 * back, idling the main looper while requests run, logging in, and reading what a screen shows.
 */
public final class AppRun {

    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend replacement (once per JVM). */
    public static void backend() {
        BackendProcess.ensureStarted();
    }

    /** The server's answer to a request with the app's session, as the app sends it: a form POST when body is given. */
    public static String server(String url, String body) {
        return request(url, Urls.COMMON_SESSION_ID + AccountUtils.getSessionId(), body);
    }

    /** A request to the backend replacement with the cookie given (none when null); the answer's text, error answers too. */
    public static String request(String url, String cookie, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (cookie != null) c.setRequestProperty("Cookie", cookie);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null) return "";
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend replacement's log (target/backend.log), line by line. */
    public static List<String> backendLog() {
        try {
            return Files.readAllLines(new File("target/backend.log").toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the test a fresh EventBus: activities of earlier tests in this JVM are never destroyed,
     * and their fragments would otherwise take this test's login and logout events, as no new
     * process would.
     */
    public static void freshEventBus() {
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    public static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(app().getPackageName());
        return intent;
    }

    /** Starts the activity an explicit Intent names, through its whole start-up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new AssertionError("nothing handles " + intent);
            intent.setClassName(app(), info.activityInfo.name);
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            idle(300);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClassName(app(), cls.getName());
        return start(intent);
    }

    /** The next Intent the app started, or null. */
    public static Intent next() {
        idle(0);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Follows the next Intent the app started, which must exist. */
    public static <T extends Activity> T follow() {
        Intent intent = next();
        if (intent == null) throw new AssertionError("no activity was started");
        return start(intent);
    }

    /** Password login on the login screen the Intent opens, as the given user; waits until the screen finishes. */
    public static LoginActivity passwordLogin(Intent loginIntent, String phone, String password) {
        final LoginActivity login = start(loginIntent);
        login.toPCLogin(null);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_pc_login).performClick();
        Assert.assertTrue("login finishes", until(new Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        return login;
    }

    /** Hands the finished screen's result back to the activity that started it for a result. */
    public static void result(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle(300);
    }

    public static void assertStarts(Class<?> cls, Intent intent) {
        Assert.assertNotNull(cls.getSimpleName(), intent);
        Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /**
     * Answers the activity's pending permission request as a user would, allowing or denying all
     * of them: the system's dialog closes (so the activity may ask again), then the activity gets
     * the result.
     */
    public static void answerPermissions(Activity activity, int requestCode, boolean allow, String... permissions) {
        if (allow) shadowOf(app()).grantPermissions(permissions);
        else shadowOf(app()).denyPermissions(permissions);
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        idle(300);
    }

    /** Runs the main looper for about ms milliseconds of wall time, so network answers arrive. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (ms > 0) sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets ms of the app's clock pass, as a user waits (delayed posts and timers run), then idles
     * so network answers arrive.
     */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        idle(300);
    }

    /** Idles until cond holds, for at most 30 s; returns whether it held. */
    public static boolean until(Condition cond) {
        return until(30000, cond);
    }

    /** Idles until cond holds, for at most ms (e.g. a cold JVM's first HTTPS call); returns whether it held. */
    public static boolean until(long ms, Condition cond) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.holds()) return true;
            sleep(20);
        }
        return cond.holds();
    }

    public interface Condition {
        boolean holds();
    }

    /** The texts a user sees on the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The page a pager has in view. */
    public static View currentPage(android.support.v4.view.ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            android.support.v4.view.ViewPager.LayoutParams lp = (android.support.v4.view.ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() == pager.getScrollX()) return child;
        }
        throw new AssertionError("no page in view");
    }

    /** Saves a PNG of the activity's window under target/screens. */
    public static File screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
