/*
 * Reuses the terminal base screen and adds Mofang calls on resume and pause under a fixed page
 * name.
 */
package cn.com.melneria.shopping.module.terminal;

import cn.com.melneria.shopping.common.base.BaseTerminalActivity;

import com.imofan.android.basic.Mofang;

public class ToThreeShopActivity extends BaseTerminalActivity {

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(mContext, "对应电商_商品详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the Mofang.onResume call made when the screen resumes.
		Mofang.onPause(mContext);
	}
}
