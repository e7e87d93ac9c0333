/*
 * List dialog whose rows show ItemInfo.info in a nickname TextView. It hides the row divider on
 * the last row and colors the text by selection state when both color resources are set.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.ItemInfo;

public class PhoneBindChooseDialog extends ListDialog {


    public PhoneBindChooseDialog(Context context, ItemInfo[] data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void onItemViewBind(BaseRecycleViewHolder holder, int position, ItemInfo data) {
        TextView nick_name = (TextView) holder.getView(R.id.tv_nickname);
        nick_name.setText(data.info);
        View iv = holder.getView(R.id.view_line);
        // The divider is hidden only on the final row. Example: with 3 items, position 2 hides it
        // and positions 0 and 1 show it.
        boolean notBindVisibility = position == mData.size() - 1;
        if (iv != null) {
            iv.setVisibility(notBindVisibility ? View.GONE : View.VISIBLE);
        }
        // Both selectedColor and defColor must be non-null before either is applied. They are
        // color resource ids, chosen by data.selected.
        if (data.selectedColor != null && data.defColor != null) {
            if (data.selected) {
                nick_name.setTextColor(getContext().getResources().getColor(data.selectedColor));
            } else {
                nick_name.setTextColor(getContext().getResources().getColor(data.defColor));
            }

        }
    }

}
