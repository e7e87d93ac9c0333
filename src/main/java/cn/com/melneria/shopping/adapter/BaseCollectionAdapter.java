/*
 * Shared base for lists of saved collection items that can be marked for deletion. Each
 * MyCollection carries a selected flag, and binding re-applies that flag to a delete overlay on
 * the row. Long press and tap toggle the flag, hide a row popup, or hand off to jump2Terminal,
 * depending on the edit mode and on whether the popup is showing. Every toggle notifies an
 * optional callback so the owning screen can refresh its own state. Subclasses call bindView
 * through super and override jump2Terminal to open the item.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnItemSelectChangeCallback;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.MyCollection;

import java.util.List;

public abstract class BaseCollectionAdapter extends BaseRecycleViewAdapter<MyCollection> {

    /**
     * In edit mode a tap toggles selection instead of opening the item; the mode is set from
     * outside and applies to rows bound after the change.
     */
    protected boolean isEditMode;
    protected OnItemSelectChangeCallback mSelectChangeCallback;

    public BaseCollectionAdapter(Context ctx, List<MyCollection> data, int layoutId) {
        super(ctx, data, layoutId);
    }

    public BaseCollectionAdapter(Context ctx, List<MyCollection> data, int[] layoutIds) {
        super(ctx, data, layoutIds);
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setSelectChangeCallback(OnItemSelectChangeCallback selectChangeCallback) {
        mSelectChangeCallback = selectChangeCallback;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, MyCollection data) {
        doDelSelection(holder, data);
    }

    /**
     * The whole block runs only when the row layout contains the fl_del_bg overlay; layouts
     * without it get no selection handling and no click listeners. The selected flag lives on the
     * model, so it survives view recycling and the overlay visibility is restored here on each
     * bind.
     */
    protected void doDelSelection(final BaseRecycleViewHolder holder, final MyCollection data) {
        //这里selected表示该条目是否被选中可以被删除
        if (holder.getView(R.id.fl_del_bg) != null) {
            if (data.selected) {
                holder.showView(R.id.fl_del_bg);
            } else {
                holder.hideView(R.id.fl_del_bg);
            }
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean isContinue = false;
                    if (!holder.isShow(R.id.collect_pop)) {
                        if (!isEditMode || !data.selected) {
                            // pop未展示，且不是编辑模式下已选中的条目
                            changeSelection(holder, data);
                            isContinue = true;
                        }
                    }
                    // Returning true consumes the long press; it does so only when the selection
                    // was toggled, for example outside edit mode or on an item that is not yet
                    // selected.
                    return isContinue;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.isShow(R.id.collect_pop)) {
                        holder.hideView(R.id.collect_pop);
                    } else {
                        if (isEditMode) {
                            changeSelection(holder, data);
                        } else {
                            jump2Terminal(data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing by default, so a plain tap outside edit mode has no effect unless a subclass
     * overrides this.
     */
    protected void jump2Terminal(MyCollection data) {

    }

    /**
     * Flips the flag, syncs the overlay with it, and then fires the callback, so the callback
     * always sees the updated value.
     */
    protected void changeSelection(BaseRecycleViewHolder holder, MyCollection data) {
        data.selected = !data.selected;
        if (data.selected) {
            holder.showView(R.id.fl_del_bg);
        } else {
            holder.hideView(R.id.fl_del_bg);
        }
        if (mSelectChangeCallback != null) {
            mSelectChangeCallback.onSelectChange();
        }
    }
}
