/*
 * Counts activities that have been started but not yet stopped. When the count rises from zero, it
 * checks the clipboard and may show a dialog asking whether to open the URL found there. Each
 * start increments the count and each stop decrements it.
 */
package cn.com.melneria.shopping.callback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.utils.ClipboardUtils;
import cn.com.melneria.shopping.common.widget.dialog.MaterialDialog;

import com.imofan.android.basic.util.MFActivityLifecycleCallbacks;

public class MyMFActivityLifecycleCallbacks extends MFActivityLifecycleCallbacks{
    /**
     * The starting value can be set through the constructor. A starting value above zero means the
     * first start does not trigger the clipboard check.
     */
    public int count = 0;
    public MyMFActivityLifecycleCallbacks(){

    }
    public MyMFActivityLifecycleCallbacks(int count){
        this.count=count;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        // The check runs before the increment, so it fires only on the start that takes the count
        // from 0 to 1.
        if(count==0){
            doClipboardOpenControl(activity);
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        LogUtils.e("cys","currentActivity->resume:"+activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        count--;
        if(count==0){
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    /**
     * 剪切板内容是网址时，弹窗询问是否打开
     */
    private void doClipboardOpenControl(final Activity activity){
        if(activity==null){
            return;
        }

            final String clipurl = ClipboardUtils.clipboardContentIsUrl(activity);
        if(TextUtils.isEmpty(clipurl) || activity.getClass().getSimpleName().equals("LaunchActivity"))
            return;


        new MaterialDialog(activity)
                .setMessage("一键直达剪切板中的网址吗？").setOnPositiveClick("打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setOnNegativeClick("忽略", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

}
