package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's request type (com.tencent.mm.sdk.modelbase.BaseReq): not the
 * vendor's code; the app only names it as a parameter type. No request ever arrives.
 */
public abstract class BaseReq {
}
