package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): not the
 * vendor's code; written from the app's calls. The API it makes talks to no WeChat app: it reports
 * WeChat as not installed. handleIntent takes the response WeChat would send back to the app's
 * entry activity as the Intent's int extra "wx_resp_type" (1 sign-in, 2 share) and hands it to the
 * handler's onResp; an Intent without it is not handled (returns false).
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_resp_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("wx_resp_type", 0);
                handler.onResp(new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                });
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
