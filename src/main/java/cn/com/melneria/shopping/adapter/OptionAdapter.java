/*
 * Binds selectable option chips whose selected state lives on each Option model, so it survives
 * view recycling and rebinding. A tap flips the model and view together, reset clears every option
 * and rebinds, and getSelectedOption collects the currently selected ones.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.Option;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends BaseRecycleViewAdapter<Option> {

    public OptionAdapter(Context context, List<Option> data) {
        super(context, data, R.layout.item_option_layout);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final Option data) {
        TextView optionTv = holder.getView(R.id.tv_option);
        optionTv.setText(data.name);
        // Read from the model on every bind, so a recycled view shows the state of the option it
        // now holds.
        optionTv.setSelected(data.isSelected);
        optionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the view's state, then written back to the
                // view, keeping model and view equal.
                data.isSelected = !v.isSelected();
                v.setSelected(data.isSelected);
            }
        });
    }

    /**
     * Clears every option's flag, then rebinds so the views drop their highlight too.
     */
    public void reset() {
        for (Option option : mData) {
            option.isSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected options in data order; an empty list if none are
     * selected.
     */
    public List<Option> getSelectedOption() {
        List<Option> selectedList = new ArrayList<>();
        for (Option option : mData) {
            if (option.isSelected) {
                selectedList.add(option);
            }
        }
        return selectedList;
    }
}
