/*
 * Single callback, onPullDown, that receives an int offset from its caller.
 */
package cn.com.melneria.shopping.callback;

public interface OverPullDownCallback {

    void onPullDown(int offset);

}
