package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the old WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI): not the vendor's code;
 * written from the app's calls.
 */
public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();
}
