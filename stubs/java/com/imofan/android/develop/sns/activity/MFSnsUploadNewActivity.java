package com.imofan.android.develop.sns.activity;

import android.app.Activity;
import android.os.Bundle;

import com.imofan.android.develop.sns.MFSnsShareListener;

/**
 * Stand-in for the Mofang SNS SDK's share upload screen (com.imofan.android.develop.sns.activity.MFSnsUploadNewActivity):
 * not the vendor's code; written from the app's calls. Sharing is not rebuilt: when started it
 * answers the listener last set with onFailed(this, "share_unavailable") and closes.
 */
public class MFSnsUploadNewActivity extends Activity {

    private static MFSnsShareListener shareListener;

    public static void setShareListener(MFSnsShareListener listener) {
        shareListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shareListener != null) {
            shareListener.onFailed(this, "share_unavailable");
        }
        finish();
    }
}
