package cn.com.melneria.shopping;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.melneria.shopping.module.main.MainActivity;

/**
 * The start command (see README): not a test. Does the host's part on a fresh install: starts the
 * backend replacement, launches the app from its launcher Intent, answers the permission requests
 * as a user who allows them, goes through the guide choosing the first option of each step, and
 * for each screen it reaches saves target/screens/NAME.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void start() {
        AppRun.backend();
        Activity launch = AppRun.start(AppRun.launcher());
        show(launch, "1-launch");
        AppRun.answerPermissions(launch, 10, true, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.answerPermissions(launch, 11, true, Manifest.permission.READ_PHONE_STATE);

        Activity guide = AppRun.follow();
        show(guide, "2-guide-sex");
        guide.findViewById(R.id.rb_man).performClick();
        AppRun.pass(400);
        show(guide, "3-guide-age");
        firstChild(guide, R.id.ra_group_age).performClick();
        AppRun.pass(400);
        show(guide, "4-guide-spending");
        firstChild(guide, R.id.ra_group_expenditrue).performClick();
        AppRun.pass(400);
        show(guide, "5-guide-interest");
        guide.findViewById(R.id.tv_comeon).performClick();

        MainActivity main = AppRun.follow();
        AppRun.idle(2000);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.getTabWidget().getChildAt(i).performClick();
            AppRun.idle(1500);
            show(main, "6-main-tab" + i);
        }
    }

    private static View firstChild(Activity activity, int groupId) {
        return ((ViewGroup) activity.findViewById(groupId)).getChildAt(0);
    }

    private static void show(Activity activity, String name) {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): "
                + AppRun.screenshot(activity, name));
        System.out.println("   " + AppRun.texts(activity));
    }
}
