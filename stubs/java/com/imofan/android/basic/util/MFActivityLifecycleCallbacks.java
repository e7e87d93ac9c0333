package com.imofan.android.basic.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the Mofang SDK's activity lifecycle callbacks
 * (com.imofan.android.basic.util.MFActivityLifecycleCallbacks): not the vendor's code; written from
 * the app's subclass, which calls super in each callback. The stand-in has nothing of its own to do
 * in them.
 */
public class MFActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
