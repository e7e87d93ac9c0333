package com.imofan.android.develop.sns;

import android.content.Context;

/**
 * Stand-in for the Mofang SNS SDK's sign-in callback (com.imofan.android.develop.sns.MFSnsAuthListener):
 * not the vendor's code; written from the app's anonymous implementations.
 */
public interface MFSnsAuthListener {

    void onSucceeded(Context context, MFSnsUser user);

    void onFail(Context context, String message);
}
