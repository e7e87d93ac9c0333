/*
 * Single no-argument callback, onHScrollEnd, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface OnHorizontalScrollEndCallback {
    
    void onHScrollEnd();

}
