package com.imofan.android.develop.sns;

import android.content.Context;

/**
 * Stand-in for the Mofang SNS SDK's share callback (com.imofan.android.develop.sns.MFSnsShareListener):
 * not the vendor's code; written from the app's subclass and calls. Every callback is empty here;
 * the app overrides the ones it acts on.
 */
public class MFSnsShareListener {

    public void onSucceeded(Context context) {
    }

    public void onFailed(Context context, String message) {
    }

    public void onSinaSucceeded(Context context) {
    }

    public void onWeiXinSucceeded(Context context) {
    }

    public void onWeiXinFriendsSucceeded(Context context) {
    }

    public void onTencentQQSucceeded(Context context, Object result) {
    }

    public void onTencentFailed(Context context, Object error) {
    }

    public void onWeiXinNoSupported(Context context, boolean supported) {
    }

    public void onTextSharedCopy(Context context) {
    }

    public void onSelectedResume(Context context) {
    }

    public void onSelectedPause(Context context) {
    }
}
