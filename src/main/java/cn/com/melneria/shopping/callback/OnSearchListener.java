/*
 * Listener that receives a search word and whether a search click produced it.
 */
package cn.com.melneria.shopping.callback;

public interface OnSearchListener {
    void onSearchUpdate(String searchWord, boolean isClickSearch);
}
