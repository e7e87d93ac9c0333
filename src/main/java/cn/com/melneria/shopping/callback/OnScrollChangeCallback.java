/*
 * Callback that receives a View together with two float values.
 */
package cn.com.melneria.shopping.callback;

import android.view.View;

public interface OnScrollChangeCallback {
    void onChange(View view, float margin, float margin2);
}
