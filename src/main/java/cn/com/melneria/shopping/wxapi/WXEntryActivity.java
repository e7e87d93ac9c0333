/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the WeChat API, which then
 * calls onReq or onResp here. dispatchResp routes each response by its type to the share service
 * or to a static login listener, and the activity then closes itself.
 */
package cn.com.melneria.shopping.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.imofan.android.develop.sns.MFSnsConfig;
import com.imofan.android.develop.sns.MFSnsShareService;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, MFSnsConfig.CONSUMER_WEIXIN_APPID, true);
		// Must run after the API is created, because this call is what triggers the onReq or
		// onResp callback on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		dispatchResp(resp);
		// Finishes after every response, so the activity is only on screen while one callback is
		// handled.
		finish();
	}

	/**
	 * Static, so a listener set before login reaches whichever instance gets the reply. While it
	 * is null, type 1 and type -2 responses are dropped.
	 */
	private static WXSSOLRespListener ssolRespListener;

	/**
	 * 微信回调
	 */
	public static void setWeixinSSOLRespListener(WXSSOLRespListener ssolRespListener) {
		WXEntryActivity.ssolRespListener = ssolRespListener;
	}

	private void dispatchResp(BaseResp resp) {
		switch (resp.getType()) {
		case 2: // 分享
			MFSnsShareService.getMfSnsShare().wxShareCallback(resp);
			break;
		case 1: // 授权登录
			if (ssolRespListener != null) {
				ssolRespListener.onSuccess(resp);
			}
			break;
		case -2: // 用户取消
			if (ssolRespListener != null) {
				ssolRespListener.onCancel(resp);
			}
			break;
		}
	}
}
