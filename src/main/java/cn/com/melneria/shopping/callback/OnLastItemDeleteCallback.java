/*
 * Single no-argument callback, lastItemRemoved, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface OnLastItemDeleteCallback {

    void lastItemRemoved();

}
