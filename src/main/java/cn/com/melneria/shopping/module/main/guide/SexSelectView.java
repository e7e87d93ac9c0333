/*
 * Sex step of the guide: two radio buttons from the inflated layout are tagged with the first two
 * "sex" entries from SelHelper. A tap stores the chosen entry's index under "sex" and reports step
 * 0.
 */
package cn.com.melneria.shopping.module.main.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.model.SelModel;

import java.util.List;

@SuppressLint("ViewConstructor")
public class SexSelectView extends FrameLayout implements View.OnClickListener{

    private SelectFinishListener selectFinishListener;

    public SexSelectView(@NonNull Context context, SelectFinishListener selectFinishListener) {
        super(context);
        this.selectFinishListener = selectFinishListener;
        selHelper = SelHelper.getIntance(context);
        // type is already "sex" here because field initializers run before the constructor body.
        selModelList = selHelper.getConfigByType(type);
        initView();
    }

    private List<SelModel> selModelList;
    private SelHelper selHelper;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sex_select_layout, this);
        RadioButton manRb = findViewById(R.id.rb_man);
        // The men's button takes entry 0 and the women's button takes entry 1, so the "sex"
        // configuration needs at least two entries.
        manRb.setTag(selModelList.get(0));
        manRb.setOnClickListener(this);
        RadioButton womenRb = findViewById(R.id.rb_women);
        womenRb.setTag(selModelList.get(1));
        womenRb.setOnClickListener(this);
    }

    private String type = "sex";

    @Override
    public void onClick(View v) {
        SelModel selModel = (SelModel) v.getTag();
        // InterestSelectView.reLoad later reads this value to pick its tag set.
        selHelper.setSelByKey(getContext(), selModel.getIndex(), type);
        if (selectFinishListener != null) {
            selectFinishListener.onSelectFinish(0);
        }
    }
}
