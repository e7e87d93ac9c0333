/*
 * Schedules a runnable on a view after one 60 fps frame, which is 16 ms in integer division.
 */
package cn.com.melneria.shopping.common.widget.photoview;

import android.view.View;

/**
 * 适配不同api的兼容类
 */
public class Compat {

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation(final View view, final Runnable r) {
		view.postDelayed(r, SIXTY_FPS_INTERVAL);
	}
}
