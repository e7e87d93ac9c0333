/*
 * Takes a MotionEvent and returns a boolean decision to the view that asks.
 */
package cn.com.melneria.shopping.callback;

import android.view.MotionEvent;

public interface OnPreInterceptTouchEventCallback {

    boolean shouldDisallowInterceptTouchEvent(MotionEvent event);
}
