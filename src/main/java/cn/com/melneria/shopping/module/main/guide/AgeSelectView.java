/*
 * Builds the age step of the guide: one styled RadioButton for each entry of the "age"
 * configuration from SelHelper, placed in the inflated radio group. Tapping a button writes that
 * entry's index to SelHelper under the "age" key and reports step 1 to the SelectFinishListener,
 * which the host uses to move on. Checked state is copied into selected state so the text color
 * list, which is keyed on state_selected, follows the group's single choice.
 */
package cn.com.melneria.shopping.module.main.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.model.SelModel;

import java.util.List;

/**
 * 年龄选择控件
 */
@SuppressLint("ViewConstructor")
public class AgeSelectView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Receives step 1 after each pick; if it is null, the pick is only stored.
     */
    private SelectFinishListener selectFinishListener;


    public AgeSelectView(@NonNull Context context, SelectFinishListener selectFinishListener) {
        super(context);
        this.selectFinishListener = selectFinishListener;
        selHelper = SelHelper.getIntance(context);
        // type is already "age" here because field initializers run before the constructor body,
        // wherever they appear in the class.
        selModelList = selHelper.getConfigByType(type);
        initView();
    }

    private List<SelModel> selModelList;
    private SelHelper selHelper;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.launch_select_age_layout, this);
        RadioGroup radioGroup = findViewById(R.id.ra_group_age);
        // Buttons are added in configuration order; an empty list leaves the group empty.
        for (SelModel selModel : selModelList) {
            RadioButton  radioButton = new RadioButton(getContext());
            radioButton.setText(selModel.getText());
            radioButton.setTag(selModel);
            // Removes the radio circle so that only the background drawable shows the choice.
            radioButton.setButtonDrawable(null);
            radioButton.setOnClickListener(this);
            radioButton.setOnCheckedChangeListener(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each item is a fixed 290 by 45 dp box with 25 dp below it, converted to pixels for
            // the current density.
            int itemWidth = DisplayUtils.convertDIP2PX(getContext(), 290);
            int itemHeight = DisplayUtils.convertDIP2PX(getContext(), 45);
            int bottomMargin = DisplayUtils.convertDIP2PX(getContext(), 25);
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            layoutParams.bottomMargin = bottomMargin;
            radioButton.setLayoutParams(layoutParams);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setBackgroundResource(R.drawable.selector_interest_label);
            // The first matching row wins: unselected buttons take color_121C35 and selected ones
            // take color_FF3B3B.
            int[][] state = {
                    {-android.R.attr.state_selected},
                    {android.R.attr.state_selected}
            };
            int[] color = {
                    getResources().getColor(R.color.color_121C35),
                    getResources().getColor(R.color.color_FF3B3B)
            };
            radioButton.setTextColor(new ColorStateList(state, color));
            radioGroup.addView(radioButton);
        }
    }

    private String type = "age";

    @Override
    public void onClick(View v) {
        SelModel selModel = (SelModel) v.getTag();
        // The tag set in initView carries the SelModel, so its index is stored under the "age"
        // key.
        selHelper.setSelByKey(getContext(), selModel.getIndex(), type);
        if (selectFinishListener != null) {
            selectFinishListener.onSelectFinish(1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps selected equal to checked, because the text ColorStateList reads state_selected,
        // not state_checked.
        buttonView.setSelected(isChecked);
    }
}
