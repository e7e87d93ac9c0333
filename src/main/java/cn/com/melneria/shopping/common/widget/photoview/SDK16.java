/*
 * Offers a static postOnAnimation entry point that takes a view and a runnable, marked for API 16.
 */
package cn.com.melneria.shopping.common.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 适配android4.1版本的兼容类
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(final View view, final Runnable r) {
	}
}
