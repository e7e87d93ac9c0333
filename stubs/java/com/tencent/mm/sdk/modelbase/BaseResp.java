package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's response type (com.tencent.mm.sdk.modelbase.BaseResp): not the
 * vendor's code; written from the app's calls (its type: 1 sign-in, 2 share, -2 cancel, as the app
 * reads it). The stand-in WXAPIFactory makes one from the Intent WeChat sends back.
 */
public abstract class BaseResp {

    public abstract int getType();
}
