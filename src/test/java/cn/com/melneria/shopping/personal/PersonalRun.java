package cn.com.melneria.shopping.personal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TabHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.melneria.shopping.AppRun;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.slidercaptcha.SliderCaptchaView;
import cn.com.melneria.shopping.model.MessageEvent;
import cn.com.melneria.shopping.module.main.MainActivity;

/** Shared steps of the personal-center tests: the tab, login through the app's screens, captchas, the server. */
final class PersonalRun {

    static ActivityController<MainActivity> mainController;

    private PersonalRun() {
    }

    /** MainActivity (what LaunchActivity opens on a later start) on the personal tab. */
    static MainActivity personalTab() {
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        AppRun.idle(500);
        MainActivity main = mainController.get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(3).performClick();
        AppRun.idle(800);
        return main;
    }

    /** The user leaves the app and comes back: the screen pauses and resumes. */
    static void leaveAndReturn() {
        mainController.pause().resume();
        AppRun.idle(300);
    }

    /** Logs in through the personal tab's nickname (login, then the profile it leads to), back on the tab. */
    static MainActivity loggedIn(String phone, String password) {
        MainActivity main = personalTab();
        Intent login = click(main, R.id.tv_nickname);
        AppRun.result(main, login, AppRun.passwordLogin(login, phone, password));
        AppRun.next();
        leaveAndReturn();
        return main;
    }

    /** Clicks the view and returns the Intent the app then started. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = AppRun.next();
        assertNotNull("click starts a screen", next);
        return next;
    }

    /** Waits for a toast with this text. */
    static void assertToast(final String text) {
        boolean shown = AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return ShadowToast.showedToast(text);
            }
        });
        assertTrue("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")", shown);
    }

    /** Drags the open slider captcha's piece to where the picture's gap is (the server's log tells it). */
    static void solveSlider() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("slider captcha shows", dialog != null && dialog.isShowing());
        SliderCaptchaView view = dialog.findViewById(R.id.slider_captcha_view);
        final SeekBar bar = view.findViewById(R.id.sb_captcha);
        assertTrue("slider loads", AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return bar.isEnabled();
            }
        }));
        String key = ReflectionHelpers.getField(view, "mCaptchaKey");
        int x = Integer.parseInt(logValue("SLIDER " + key + ": x=(\\d+)"));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(x);
        listener.onStopTrackingTouch(bar);
        AppRun.idle(300);
    }

    /** The SMS code the server "sends" to the phone after markSms. */
    static String smsCode(final String phone) {
        assertTrue("SMS to " + phone, AppRun.until(new AppRun.Condition() {
            public boolean holds() {
                return count("SMS to " + phone + ": ") > smsSeen;
            }
        }));
        return logValue("SMS to " + phone + ": (\\d+)");
    }

    static int smsSeen;

    /** Notes how many SMS the phone got so far. */
    static void markSms(String phone) {
        smsSeen = count("SMS to " + phone + ": ");
    }

    private static String log() {
        return String.join("\n", AppRun.backendLog());
    }

    static int count(String text) {
        String log = log();
        int n = 0;
        for (int i = log.indexOf(text); i >= 0; i = log.indexOf(text, i + 1)) n++;
        return n;
    }

    /** The last value the pattern's group finds in target/backend.log, or null. */
    static String logValue(String regex) {
        Matcher m = Pattern.compile(regex).matcher(log());
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    /** Records the EventBus MessageEvent types posted while registered. */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.type);
        }

        void stop() {
            EventBus.getDefault().unregister(this);
        }
    }
}
