/*
 * Single-method callback that receives the adapter position for a delete action.
 */
package cn.com.melneria.shopping.common.widget.recycleview;

public interface ItemDeleteAddUsuallyCallback {
    void onDelete(int adapterPosition);
}
