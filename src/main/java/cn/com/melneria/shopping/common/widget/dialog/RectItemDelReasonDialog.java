/*
 * Vertical list dialog that shows each ItemInfo's info text in the tv_info view of the given row
 * layout; all list, sizing and click behavior comes from ListDialog.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.content.Context;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.ItemInfo;

import java.util.List;

/**
 * 垂直的、删除原因列表
 */
public class RectItemDelReasonDialog extends ListDialog {

    public RectItemDelReasonDialog(Context context, List<ItemInfo> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void onItemViewBind(BaseRecycleViewHolder holder, int position, ItemInfo data) {
        holder.setTextView(R.id.tv_info, data.info);
    }

}
