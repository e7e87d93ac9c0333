/*
 * Generic listener that receives a position and the data item of type T.
 */
package cn.com.melneria.shopping.callback;

public interface OnItemClickListener<T> {

    void onItemClick(int position, T data);

}
