/*
 * Shows the interest step as a three-column grid of tag labels from SelHelper, with the first two
 * tags preselected. Tapping a label toggles its index in selectedData, and the submit button is
 * enabled only while that list is not empty. The host calls reLoad when the step opens; it
 * switches to the men's or women's tag set according to the stored sex and resets the
 * preselection. Submitting joins the selected indices with commas, stores them under "tag" and
 * reports step 3.
 */
package cn.com.melneria.shopping.module.main.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.SelHelper;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.SelModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class InterestSelectView extends FrameLayout implements View.OnClickListener{

    private SelectFinishListener selectFinishListener;
    private InterestAdapter mAdapter;
    private TextView mGotoMainTv;
    private boolean hasChoice;

    public InterestSelectView(@NonNull Context context, SelectFinishListener selectFinishListener) {
        super(context);
        this.selectFinishListener = selectFinishListener;
        selHelper = SelHelper.getIntance(context);
        // selectedData and type are ready here because field initializers run before the
        // constructor body.
        selModelList = selHelper.getConfigByType(type);
        // Preselects the first two entries, but only when there are at least two.
        if (selModelList.size() > 1) {
            for (int i = 0; i < 2; i++) {
                selectedData.add(selModelList.get(i).getIndex());
            }
        }
        initView();
    }

    private List<SelModel> selModelList;
    private SelHelper selHelper;
    private String type = "tag";
    private List<String> selectedData = new ArrayList<>();

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.launch_select_interest_layout, this);

        mGotoMainTv = findViewById(R.id.tv_comeon);
        mGotoMainTv.setOnClickListener(this);
        RecyclerView mGridView = findViewById(R.id.gv_interest);

        mGridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mGridView.setAdapter(mAdapter = new InterestAdapter(getContext(), selModelList));

        updateCommitState();
    }

    public void reLoad(){
        String type_new;
        // Reads the value SexSelectView stored: "0" selects "tag", and any other value, including
        // none, selects "tagWomen".
        String sex = selHelper.getSelByKey(getContext(), "sex");
        if ("0".equals(sex)) {
            type_new = "tag";
        } else {
            type_new = "tagWomen";
        }

        // Runs only when the tag set changes, so earlier picks survive when the sex is unchanged.
        if (!type.equals(type_new)){
            type = type_new;
            // The list is refilled in place; it is the same list object handed to the adapter in
            // initView.
            selModelList.clear();
            hasChoice = false;
            selModelList.addAll(selHelper.getConfigByType(type_new));
            if (!hasChoice) {
                selectedData.clear();
                if (selModelList.size() > 1) {
                    for (int i = 0; i < 2; i++) {
                        selectedData.add(selModelList.get(i).getIndex());
                    }
                }
            }
            updateCommitState();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < selectedData.size(); i++) {
            res.append(selectedData.get(i)).append(",");
        }
        // Drops the trailing comma, so ["3", "7"] becomes "3,7". This needs at least one entry,
        // which the disabled button enforces while the list is empty.
        String tags = res.toString().substring(0, res.length() - 1);
        // Saved under "tag" whichever tag set is shown.
        selHelper.setSelByKey(getContext(), tags, "tag");
        if (selectFinishListener != null) {
            selectFinishListener.onSelectFinish(3);
        }
    }

    class InterestAdapter extends BaseRecycleViewAdapter<SelModel>{

        public InterestAdapter(Context ctx, List<SelModel> data) {
            super(ctx, data, R.layout.interest_label_item);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, SelModel data) {
            TextView labelTv = (TextView) holder.getView(R.id.tv_label);
            // Selection is rebuilt from selectedData on each bind, so recycled views show the
            // right state.
            labelTv.setSelected(selectedData.contains(data.getIndex()));
            labelTv.setText(data.getText());
            labelTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasChoice = true;
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()){
                        selectedData.add(data.getIndex());
                    } else {
                        // remove(Object) deletes the first matching index string.
                        selectedData.remove(data.getIndex());
                    }
                    updateCommitState();
                }
            });
        }
    }

    /**
     * While nothing is selected, the submit button is disabled, unclickable and given its disabled
     * background; once something is selected, all three are restored.
     */
    private void updateCommitState(){
        if (mGotoMainTv != null) {
            if (selectedData.size() == 0) {
                mGotoMainTv.setEnabled(false);
                mGotoMainTv.setClickable(false);
                mGotoMainTv.setBackgroundResource(R.drawable.shape_corner_r5_caaaaaa);
            } else {
                mGotoMainTv.setEnabled(true);
                mGotoMainTv.setClickable(true);
                mGotoMainTv.setBackgroundResource(R.drawable.shape_corner_r5_ff3b3b);
            }
        }
    }
}
