package com.imofan.android.develop.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Mofang SNS SDK's helpers (com.imofan.android.develop.sns.MFSnsUtil): not the
 * vendor's code; written from the app's calls. As sign-in is not rebuilt, no platform is ever
 * authorized (isAuthorized false, getOpenUser null), and a returned intent carries no share result.
 */
public class MFSnsUtil {

    public static boolean isAuthorized(Context context, int platform) {
        return false;
    }

    public static MFSnsUser getOpenUser(Context context, int platform) {
        return null;
    }

    public static void doResultIntent(Activity activity, Intent intent, MFSnsShareListener listener) {
    }
}
