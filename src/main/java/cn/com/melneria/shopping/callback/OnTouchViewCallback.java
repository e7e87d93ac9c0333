/*
 * Handler that receives a View with its MotionEvent and returns a boolean result.
 */
package cn.com.melneria.shopping.callback;

import android.view.MotionEvent;
import android.view.View;

public interface OnTouchViewCallback {

    public boolean onEvent(View view, MotionEvent event);

}
