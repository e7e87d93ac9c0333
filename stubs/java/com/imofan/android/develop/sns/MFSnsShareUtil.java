package com.imofan.android.develop.sns;

import android.content.Context;

/**
 * Stand-in for the Mofang SNS SDK's share helper (com.imofan.android.develop.sns.MFSnsShareUtil):
 * not the vendor's code; written from the app's calls. The image would be readied for a share; as
 * shares are not carried out (see MFSnsShare), nothing is fetched.
 */
public class MFSnsShareUtil {

    public static void setImage(Context context, String imageUrl) {
    }
}
