package com.imofan.android.develop.sns;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the Mofang SNS SDK's share service (com.imofan.android.develop.sns.MFSnsShare): not
 * the vendor's code; written from the app's calls. Sharing to other apps is a service not rebuilt:
 * share answers the listener at once and goes no further. For WeChat (friends or moments) it calls
 * onWeiXinNoSupported(context, false), since no WeChat app is there; for Weibo, QQ, Qzone and
 * Tencent Weibo it calls onFailed(context, "share_unavailable"). Activity results and WeChat
 * callbacks carry nothing for it.
 */
public class MFSnsShare {

    public static final int SHARE_SINA = 1;
    public static final int SHARE_TENCENT_BLOG = 2;
    public static final int SHARE_TENCENT_ZONE = 3;
    public static final int SHARE_WECHAT = 5;
    public static final int SHARE_WECHAT_FRIEND = 6;
    public static final int SHARE_TENCENT = 7;

    public static boolean isHttpImage = false;
    public static boolean imageDownDone = false;

    public MFSnsShare() {
    }

    public void share(Context context, int platform, MFSnsShareContent content, MFSnsShareListener listener) {
        if (listener == null) {
            return;
        }
        if (platform == SHARE_WECHAT || platform == SHARE_WECHAT_FRIEND) {
            listener.onWeiXinNoSupported(context, false);
        } else {
            listener.onFailed(context, "share_unavailable");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void wxShareCallback(BaseResp resp) {
    }
}
