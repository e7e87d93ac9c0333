package com.imofan.android.develop.sns.activity;

import android.app.Activity;

import com.imofan.android.develop.sns.MFSnsShareListener;

/**
 * Stand-in for the Mofang SNS SDK's platform picker (com.imofan.android.develop.sns.activity.MFSnsSelectPlatformActivity):
 * not the vendor's code; written from the app's calls. The app only hands it a listener (its own
 * picker, CusMFSnsSelectPlatformNewActivity, is the one started); the listener is kept, nothing more.
 */
public class MFSnsSelectPlatformActivity extends Activity {

    private static MFSnsShareListener shareListener;

    public static void setShareListener(MFSnsShareListener listener) {
        shareListener = listener;
    }
}
