/*
 * Single no-argument callback, onFinish, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface Callback {

    void onFinish();

}
