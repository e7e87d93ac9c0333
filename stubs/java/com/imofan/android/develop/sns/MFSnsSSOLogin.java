package com.imofan.android.develop.sns;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the Mofang SNS SDK's third-party sign-in (com.imofan.android.develop.sns.MFSnsSSOLogin):
 * not the vendor's code; written from the app's calls. Third-party sign-in (Weibo, QQ, WeChat) is a
 * service not rebuilt: SSOLogin answers the listener at once with onFail(activity, "sso_unavailable")
 * and goes no further; activity results and WeChat callbacks carry nothing for it.
 */
public class MFSnsSSOLogin {

    public MFSnsSSOLogin() {
    }

    public void SSOLogin(Activity activity, int platform, MFSnsAuthListener listener) {
        if (listener != null) {
            listener.onFail(activity, "sso_unavailable");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void weChatCallBack(BaseResp resp) {
    }
}
