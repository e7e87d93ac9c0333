/*
 * Shows the "expenses" options from SelHelper as a vertical group of radio buttons and saves
 * whichever one the user taps. The constructor loads the option list before initView builds one
 * styled RadioButton per SelModel, so that order must stay. A click stores the tapped model's
 * index under the same type key and then calls the finish listener. Each button copies its checked
 * flag into its selected state, because its text colours respond to the selected state rather than
 * the checked state.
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

@SuppressLint("ViewConstructor")
public class ShoppingExpendSelectView extends FrameLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * One key does two jobs: it loads the options in the constructor and stores the choice in
     * onClick. Both must use the same value.
     */
    private String type = "expenses";

    private List<SelModel>  selModelList;

    private SelHelper selHelper;

    private SelectFinishListener selectFinishListener;


    public ShoppingExpendSelectView(@NonNull Context context, SelectFinishListener selectFinishListener) {
        super(context);
        this.selectFinishListener = selectFinishListener;
        selHelper = SelHelper.getIntance(context);
        selModelList = selHelper.getConfigByType(type);
        initView();
    }


    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.launch_select_expenditure_layout,this);
        RadioGroup radioGroup = findViewById(R.id.ra_group_expenditrue);



        for(SelModel selModel:selModelList){
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setText(selModel.getText());
            // The tag holds the model, so onClick can read its index without searching the list.
            radioButton.setTag(selModel);
            // Removing the radio circle leaves the background selector as the only sign of which
            // button is chosen.
            radioButton.setButtonDrawable(null);
            radioButton.setOnClickListener(this);
            radioButton.setOnCheckedChangeListener(this);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The sizes are given in dp and converted to pixels, so every button is 290 by 45 dp
            // with a 25 dp gap below it on any screen density.
            int w = DisplayUtils.convertDIP2PX(getContext(),290);
            int h = DisplayUtils.convertDIP2PX(getContext(),45);
            int bottom = DisplayUtils.convertDIP2PX(getContext(),25);

            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.bottomMargin = bottom;
            radioButton.setLayoutParams(layoutParams);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setBackgroundResource(R.drawable.selector_interest_label);


            // These colours depend on state_selected, not state_checked. That is why
            // onCheckedChanged copies the checked flag into the selected flag.
            int [][] states = new int[][]{
                    new int[]{-android.R.attr.state_selected},
                    new int[]{android.R.attr.state_selected},
            };


            int colors [] = new int[]{
                    getResources().getColor(R.color.color_121C35),
                    getResources().getColor(R.color.color_FF3B3B)};
            ColorStateList color = new ColorStateList(states,colors);


            radioButton.setTextColor(color);


            // Because the buttons sit in a RadioGroup, only one of them can be checked at a time.
            radioGroup.addView(radioButton);
        }
    }


    @Override
    public void onClick(View v) {
        // The cast depends on the SelModel tag set in initView. Only buttons built there use this
        // listener.
        SelModel selModel = (SelModel) v.getTag();
        // The choice is saved before the listener is called, so the listener already sees the
        // stored value.
        selHelper.setSelByKey(getContext(),selModel.getIndex(),type);
        if(selectFinishListener!=null){
            selectFinishListener.onSelectFinish(2);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This keeps the selected state equal to the checked state, which drives the text colour
        // in the ColorStateList.
        buttonView.setSelected(isChecked);
    }
}
