/*
 * Single no-argument callback, onDelete, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface OnItemSelectionDeleteCallback {
    
    void onDelete();

}
