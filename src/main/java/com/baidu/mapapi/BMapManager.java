/*
 * Manages the map engine lifecycle. init creates the engine and registers a handler for engine
 * messages 2000 and 2010. If the engine accepts the context, init then registers a network
 * broadcast receiver, starts the engine and runs a permission check with the key and the app
 * label. Permission results come back through onGetPermissionCheckResult and are posted to the
 * handler as message 2012. handleEngineMessage turns that message and the engine messages into
 * calls on the static MKGeneralListener. destroy removes these registrations.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.utils.PermissionCheck;
import com.baidu.platform.comapi.a_2;
import com.baidu.platform.comapi.d.c;

/**
 * 
 * 管理SDK 的主要类
 */
public class BMapManager implements PermissionCheck.b {

	// 加载地图 SDK 的本地库
	static {
		System.loadLibrary("BaiduMapSDK_v2_3_1");
	}

	private a_2 b = null;
	/**
	 * Static, so the last init on any instance sets the listener for all of them, and destroy on
	 * any instance clears it.
	 */
	static MKGeneralListener a_4 = null;
	private Handler d = null;

	private String e = null;

	private boolean f = false;

	private b g = null;

	private Context c_3 = null;

	public BMapManager(Context context) {
		this.c_3 = context;
	}

	/**
	 * 注册网络状态监听广播
	 */
	private void a() {
		g = new b();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		if (c_3 != null) {
			c_3.registerReceiver(g, filter);
		}
	}

	/**
	 * 注销网络监听广播
	 */
	private void b() {
		if (g != null && c_3 != null) {
			c_3.unregisterReceiver(g);
			g = null;
		}
	}

	/**
	 * 释放BMapManager所有资源
	 */
	public void destroy() {
		if (d != null) {
			// Removes the handler from the same two message ids that init registers it under.
			com.baidu.platform.comjni.engine.a.b(2000, d);
			com.baidu.platform.comjni.engine.a.b(2010, d);
			d = null;
		}
		if (a_4 != null) {
			a_4 = null;
		}
		b();
		if (c_3 != null) {
			c_3 = null;
		}
		PermissionCheck.destory();
		if (b != null) {
			b.c();
		}
	}

	public Context getContext() {
		return c_3;
	}

	/**
	 * 作内部的消息通知，用来监听引擎状态变化
	 */
	public void handleEngineMessage(Message msg) {
		// For message 2010, engine states 1 and 4 both rerun the permission check; any other state
		// is ignored.
		if (msg.what == 2010) {
			switch (msg.arg2) {
			case 1:
				PermissionCheck.check();
				break;
			case 4:
				PermissionCheck.check();
				break;
			}
			return;
		}

		// Message 2012 comes from onGetPermissionCheckResult, with arg1 holding result.a and arg2
		// holding result.b.
		if (msg.what == 2012) {
			if (a_4 != null) {
				a_4.onGetPermissionState(msg.arg2);
			}

			switch (msg.arg1) {
			case -300:
			case -200:
				// f is set here and never cleared, so state 2 for codes -200 or -300 is reported
				// at most once per manager.
				if (!f && a_4 != null) {
					f = true;
					a_4.onGetNetworkState(2);
				}
				break;
			}
			return;
		}

		// 通知上层网络状态
		if (msg.arg2 == 3 && a_4 != null) {
			a_4.onGetNetworkState(3);
		}
		if ((msg.arg2 == 2 || msg.arg2 == 404 || msg.arg2 == 5) && a_4 != null) {
			a_4.onGetNetworkState(2);
		}
	}

	/**
	 * 地图初始化函数
	 * 
	 * @param key
	 *            注册得到的key，用于验证开发者信息
	 * @param listener
	 *            接收权限与网络状态的监听器
	 * @return 权限检查的结果
	 */
	public boolean init(String key, MKGeneralListener listener) {
		boolean initResult = false;
		// 通过包管理器获取应用的名字
		try {
			PackageManager pm = c_3.getPackageManager();
			ApplicationInfo ai = pm.getPackageInfo(c_3.getPackageName(), 0).applicationInfo;
			e = ai.loadLabel(pm).toString();
		} catch (Exception e) {
			this.e = null;
		}

		// 创建引擎实例
		if (b == null) {
			b = new a_2();
		}

		a_4 = listener;
		// On a repeated init, the old handler is unregistered before a new one replaces it, so
		// messages are not delivered twice.
		if (d != null) {
			com.baidu.platform.comjni.engine.a.b(2000, d);
			com.baidu.platform.comjni.engine.a.b(2010, d);
		}
		b();
		d = new a(this);

		com.baidu.platform.comjni.engine.a.a(2000, d);
		com.baidu.platform.comjni.engine.a.a(2010, d);
		// If the engine rejects the context, no receiver, start or permission check happens and
		// init returns false.
		if (b.a(c_3)) {
			a();
			start();
			PermissionCheck.init(c_3, key, e, com.baidu.mapapi.utils.a.a(c_3));
			PermissionCheck.setPermissionCheckResultListener(BMapManager.this);
			initResult = PermissionCheck.check();
		}
		return initResult;
	}

	@Override
	public void onGetPermissionCheckResult(PermissionCheck.a result) {
		if (result != null) {
			if (d != null) {
				// Posts the result to the handler's thread so the listener is called from
				// handleEngineMessage.
				Message.obtain(d, 2012, result.a, result.b, null).sendToTarget();
			}
			
			switch (result.a) {
			case -1:
				Log.e("baidumapsdk", "Authentication Error,status: " + result.b + " message: " + result.e);
				break;
			case 0:
				c.b(result.c + "", result.d + "");
				break;
			}
		}
	}

	/**
	 * 启动地图API引擎
	 */
	public boolean start() {
		return b.a();

	}

	/**
	 * 停止地图API引擎
	 */
	public boolean stop() {
		return b.b();
	}

}
