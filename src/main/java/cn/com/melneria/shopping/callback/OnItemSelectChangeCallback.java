/*
 * Single no-argument callback, onSelectChange, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface OnItemSelectChangeCallback {

    void onSelectChange();

}
