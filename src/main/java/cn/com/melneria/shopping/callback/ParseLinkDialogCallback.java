/*
 * Application-wide activity lifecycle listener that counts started activities to tell when the app
 * goes to the background and comes back, and that adds and removes activities in
 * ShoppingApplication's task list. When the app returns to the foreground, it checks the clipboard
 * and may open a UrlParserDialog for a URL that was not copied inside the app and was not parsed
 * before. The static isShowing flag is shared between the dialog's show and dismiss listeners and
 * onActivityStopped. The instance flags isRunInBackground and isLockAfterDismiss carry what
 * happened at the last backgrounding over to the next onActivityStarted.
 */
package cn.com.melneria.shopping.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.ShoppingApplication;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.AdvUtils;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.widget.dialog.UrlParserDialog;
import cn.com.melneria.shopping.module.main.MainActivity;
import cn.com.melneria.shopping.module.main.home.HomeFragment;

import com.imofan.android.basic.Mofang;

public class ParseLinkDialogCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Set true by the dialog's show listener and false by its dismiss listener, so a second dialog
     * is never opened while one is on screen.
     */
    private static volatile boolean isShowing = false;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so 0 means no activity is
     * started, which is taken as the app being in the background.
     */
    private static volatile int appCount = 0;
    /**
     * Set true when the screen turns off while no dialog is showing, which blocks the dialog on
     * the next start; set false only in onActivityStopped.
     */
    private boolean isLockAfterDismiss = false;
    private boolean isRunInBackground = false;
    

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ShoppingApplication.add2Task(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count goes up before any early return, so it stays matched with the decrement in
        // onActivityStopped.
        appCount++;
        String simpleName = activity.getClass().getSimpleName();
        LogUtils.e("ParseLink", "onActivityStarted->" + simpleName + " isRunInBackground:" + isRunInBackground
                + " isMainEntered:" + Env.isMainEntered);
        // This is an ordinary move between activities while the app stays in the foreground, so no
        // clipboard check is done.
        if (!isRunInBackground && Env.isMainEntered) {
            return;
        }

        // 排除广告页或登录页面
        if (simpleName.equals("AdTerminalActivity") || simpleName.equals("LoginActivity")) {
            return;
        }
        if (simpleName.equals("MainActivity")) {
            Env.isMainEntered = true;
        }

        // 首页时检测首页推广和新手引导，需要显示时不打开弹窗
        if (activity instanceof MainActivity) {
            int position = ((MainActivity) activity).getPosition();
            // Returning here leaves isRunInBackground true, so the next started activity tries the
            // clipboard check again.
            if (position == 0) {
                if (AdvUtils.canShowHomePopAd(activity) || GuideUtils.canShowHomeGuide(activity)) {
                    return;
                }
            }
        }

        if (Env.isMainEntered && !isLockAfterDismiss) {
            doParseDialogOpenControl(activity, null);
        }
        // Cleared only after the dialog decision, so the skips above keep the pending foreground
        // check alive.
        isRunInBackground = false;
        LogUtils.e("ParseLink", "返回前台->" + simpleName);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            final BaseFragment fragment = mainActivity.getCurrentFragment();
            // Opens the dialog through HomeFragment only when there is no home popup ad, the guide
            // check passes and ClipboardUtils reports an unhandled parse.
            if (fragment instanceof HomeFragment && !AdvUtils.canShowHomePopAd(activity)
                    && GuideUtils.canShowHomeGuide(activity) && ClipboardUtils.hasUrlParserUndo(activity)) {
                HomeFragment homeFragment = (HomeFragment) fragment;
                homeFragment.showUrlParserDialog();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Runs on every stop, not only when the app leaves the foreground.
        Mofang.sendDataInBackground(activity.getApplicationContext(), false);

        appCount--;
        // appCount==0表示已经退到后台
        if (appCount == 0) {
            isRunInBackground = true;
            LogUtils.e("ParseLink", "退到后台->" + activity.getClass().getSimpleName());
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // Screen on means the user left the app; screen off means the device was locked, which
            // is handled in the else branch.
            if (null != pm && pm.isScreenOn()) {
                // 手动退到后台
                if (Env.isMainEntered) {
                    ShoppingApplication.dismissParseLinkDialog();
                    String clipurl = ClipboardUtils.clipboardContentIsUrl(activity);
                    if (!TextUtils.isEmpty(clipurl)) {
                        if (ShoppingApplication.copyUrls.contains(clipurl)) {
                            // 从app内部复制的链接
                            isLockAfterDismiss = false;
                            return;
                        }
                        ClipboardUtils.clearClipboard(activity);
                        // With the clipboard cleared and lastParseUrl reset, copying the same URL
                        // again later passes the equals check in doParseDialogOpenControl.
                        Env.lastParseUrl = null;
                    }
                }
                isLockAfterDismiss = false;
            } else {
                // Example: the screen locks with no dialog open, so this sets true and the next
                // onActivityStarted skips doParseDialogOpenControl; if a dialog was open, this
                // sets false.
                isLockAfterDismiss = isShowing ? false : true;
                LogUtils.e("ParseLink", "锁屏了 isShowing:" + isShowing + " isLockAfterDismiss:" + isLockAfterDismiss);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ShoppingApplication.removeFromTask(activity);
    }

    public static void doParseDialogOpenControl(Activity activity, UrlParserDialog.OnClickCallback clickCallback) {
        if (activity == null) {
            return;
        }
        String clipurl = ClipboardUtils.clipboardContentIsUrl(activity);
        LogUtils.e("ParseLink", "doParseDialogOpenControl->clipurl=" + clipurl + " lastParseUrl=" + Env.lastParseUrl);
        // Skips an empty clipboard, URLs held in copyUrls, and the URL chosen last time.
        if (TextUtils.isEmpty(clipurl) || ShoppingApplication.copyUrls.contains(clipurl)
                || clipurl.equals(Env.lastParseUrl)) {
            return;
        }

        LogUtils.e("ParseLink", "doParseDialogOpenControl-> start isShowing=" + isShowing);

        if (!isShowing) {
            final UrlParserDialog urlParserDialog = new UrlParserDialog(activity);
            urlParserDialog.show(clipurl);
            urlParserDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ShoppingApplication.add2ExistDialog(dialog);
                    isShowing = true;
                }
            });
            urlParserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ShoppingApplication.removeFromExistDialog(dialog);
                    ShoppingApplication.dismissParseLinkDialog();
                    isShowing = false;
                }
            });
            urlParserDialog.setOnClickCallback(new UrlParserDialog.OnClickCallback() {
                @Override
                public void onClick(String parseLink) {
                    Env.lastParseUrl = parseLink;
                    if (clickCallback != null) {
                        clickCallback.onClick(parseLink);
                    }
                }
            });
        }
    }
}
