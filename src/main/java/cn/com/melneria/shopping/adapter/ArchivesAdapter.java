/*
 * Lists archive options for a single choice inside an ArchivesDialog. A row is marked as selected
 * when its index equals the index given at construction. A tap reports the position and the option
 * to the listener, if there is one, and then dismisses the dialog.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.dialog.ArchivesDialog;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.SelModel;

import java.util.List;

/**
 * 档案选项(性别/年龄/消费)单选列表: 当前选中的选项高亮, 点击后回调并关闭对话框
 */
public class ArchivesAdapter extends BaseRecycleViewAdapter<SelModel> {

    private ArchivesDialog mDialog;
    /**
     * 当前选中项的index
     */
    private String mSelectedIndex;
    private OnItemClickListener mOnItemClickListener;

    public ArchivesAdapter(Context ctx, ArchivesDialog dialog, List<SelModel> data, String selectedIndex,
                           OnItemClickListener onItemClickListener) {
        super(ctx, data, R.layout.item_archives);
        mDialog = dialog;
        mSelectedIndex = selectedIndex;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, final SelModel data) {
        holder.setTextView(R.id.tv_archives, data.getText());
        holder.getView(R.id.tv_archives).setSelected(TextUtils.equals(data.getIndex(), mSelectedIndex));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, data);
                }
                // The dialog closes even when there is no listener. The listener runs first, while
                // the dialog is still showing.
                mDialog.dismiss();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, SelModel data);
    }
}
