/*
 * Callbacks a drag helper sends to an adapter: dismissal, moving one holder onto another,
 * selection, clearing after release, and swipe offsets dx and dy.
 */
package cn.com.melneria.shopping.common.widget.recycleview.drag;

import android.support.v7.widget.RecyclerView;

/**
 * ItemMove的适配接口
 * 
 */
public interface ItemTouchHelperAdapter {
	void onItemDissmiss(RecyclerView.ViewHolder viewHolder);

	void onItemMove(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder);

	void onItemSelect(RecyclerView.ViewHolder fromViewHolder);

	void onItemClear(RecyclerView.ViewHolder viewHolder);

	void onItemSwipe(RecyclerView.ViewHolder viewHolder, float dx,float dy);
}
