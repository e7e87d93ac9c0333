/*
 * Shows interest labels as toggle chips and keeps the chosen label indices in the selectedData
 * list. Each bind sets a chip's selected state from that list, and each click flips the view and
 * adds or removes the index, so list and view stay in step. setSelectedData swaps the list and
 * rebinds every row to show it.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.SelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签适配器
 */
public class InterestLabelAdapter extends BaseRecycleViewAdapter<SelModel> {

    /**
     * Holds SelModel index strings; callers get and set this very list object, so changes on
     * either side are shared.
     */
    private List<String> selectedData = new ArrayList<>();

    public InterestLabelAdapter(Context context, List<SelModel> data) {
        super(context, data, R.layout.interest_label_item);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final SelModel data) {
        // Set on every bind because holders are recycled and would otherwise keep another label's
        // state.
        holder.getView(R.id.tv_label).setSelected(selectedData.contains(data.getIndex()));
        holder.setTextView(R.id.tv_label, data.getText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    selectedData.add(data.getIndex());
                } else {
                    // remove(Object) drops only the first matching index, which matches the single
                    // add made when the chip was selected.
                    selectedData.remove(data.getIndex());
                }
            }
        });
    }

    public List<String> getSelectedData() {
        return selectedData;
    }

    public void setSelectedData(List<String> selectedData) {
        this.selectedData = selectedData;
        notifyDataSetChanged();
    }
}
