/*
 * Single no-argument method, deleteAll, for callers to invoke on an implementer.
 */
package cn.com.melneria.shopping.callback;

public interface OnDeleteAllCallback {

    public void deleteAll();

}
