/*
 * Single no-argument callback, onEmpty, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface OnDataEmptyCallback {

    void onEmpty();

}
