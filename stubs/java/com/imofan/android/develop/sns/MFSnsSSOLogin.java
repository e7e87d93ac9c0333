package com.imofan.android.develop.sns;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the Mofang SNS SDK's third-party sign-in (com.imofan.android.develop.sns.MFSnsSSOLogin):
 * not the vendor's code; written from the app's calls. Third-party sign-in (Weibo, QQ, WeChat) is a
 * service not rebuilt: the account signed in to the platform's app on this device is kept in the
 * shared preferences "mfsns_standin" under "token_<platform>" (its access token; the host sets it,
 * as a user signs in to that app). SSOLogin answers the listener at once: onSucceeded with that
 * user when there is one, else onFail(activity, "sso_unavailable"). Activity results and WeChat
 * callbacks carry nothing for it.
 */
public class MFSnsSSOLogin {

    public MFSnsSSOLogin() {
    }

    public void SSOLogin(Activity activity, int platform, MFSnsAuthListener listener) {
        if (listener == null) {
            return;
        }
        String token = activity.getSharedPreferences("mfsns_standin", Activity.MODE_PRIVATE)
                .getString("token_" + platform, null);
        if (token != null) {
            listener.onSucceeded(activity, new MFSnsUser(token));
        } else {
            listener.onFail(activity, "sso_unavailable");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void weChatCallBack(BaseResp resp) {
    }
}
