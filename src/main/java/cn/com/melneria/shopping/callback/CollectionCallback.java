/*
 * Single no-argument callback, onSuccess, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface CollectionCallback {
    public void onSuccess();
}
