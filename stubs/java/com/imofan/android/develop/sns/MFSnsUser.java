package com.imofan.android.develop.sns;

/**
 * Stand-in for the Mofang SNS SDK's signed-in third-party user (com.imofan.android.develop.sns.MFSnsUser):
 * not the vendor's code; written from the app's calls. MFSnsSSOLogin hands one out for the account
 * signed in on the device.
 */
public class MFSnsUser {

    private String accessToken;

    MFSnsUser(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
