package com.imofan.android.develop.sns.activity;

import android.app.Activity;
import android.os.Bundle;

import com.imofan.android.develop.sns.MFSnsAuthListener;

/**
 * Stand-in for the Mofang SNS SDK's sign-in screen (com.imofan.android.develop.sns.activity.MFSnsOAuthActivity):
 * not the vendor's code; written from the app's calls. Third-party sign-in is not rebuilt: when
 * started it answers the listener last set with onFail(this, "sso_unavailable") and closes.
 */
public class MFSnsOAuthActivity extends Activity {

    private static MFSnsAuthListener authListener;

    public static void setAuthListener(MFSnsAuthListener listener) {
        authListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authListener != null) {
            authListener.onFail(this, "sso_unavailable");
        }
        finish();
    }
}
