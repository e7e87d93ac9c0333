package com.imofan.android.develop.sns;

/**
 * Stand-in for the Mofang SNS SDK's service holder (com.imofan.android.develop.sns.MFSnsShareService):
 * not the vendor's code; written from the app's calls. Keeps one sign-in object and the share object
 * last set (a new one when none was set).
 */
public class MFSnsShareService {

    private static MFSnsSSOLogin ssoLogin;
    private static MFSnsShare mfSnsShare;

    public static synchronized MFSnsSSOLogin getSSOLogin() {
        if (ssoLogin == null) {
            ssoLogin = new MFSnsSSOLogin();
        }
        return ssoLogin;
    }

    public static synchronized MFSnsShare getMfSnsShare() {
        if (mfSnsShare == null) {
            mfSnsShare = new MFSnsShare();
        }
        return mfSnsShare;
    }

    public static synchronized void setMfSnsShare(MFSnsShare share) {
        mfSnsShare = share;
    }
}
