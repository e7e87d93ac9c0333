package com.imofan.android.develop.sns;

import android.content.Context;

/**
 * Stand-in for the Mofang SNS SDK's settings (com.imofan.android.develop.sns.MFSnsConfig): not the
 * vendor's code; written from the app's calls. Night mode is off, there is no WeChat app id, and
 * getIdByReflection looks a resource up by type and name in the app's own package (0 when absent).
 */
public class MFSnsConfig {

    public static boolean NIGHTMODE = false;

    public static String CONSUMER_WEIXIN_APPID = "";

    public static int getIdByReflection(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
