package cn.com.melneria.shopping.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信回调
 */
public interface WXSSOLRespListener {
	/**
	 * 登录成功，程序员自己处理逻辑
	 */
	public void onSuccess(BaseResp baseResp);

	/**
	 * 取消登录，程序员自己处理逻辑
	 */
	public void onCancel(BaseResp baseResp);
}
