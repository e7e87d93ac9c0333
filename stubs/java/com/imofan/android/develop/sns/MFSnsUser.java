package com.imofan.android.develop.sns;

/**
 * Stand-in for the Mofang SNS SDK's signed-in third-party user (com.imofan.android.develop.sns.MFSnsUser):
 * not the vendor's code; written from the app's calls. Sign-in is not rebuilt, so the stand-ins
 * never hand one out.
 */
public class MFSnsUser {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
