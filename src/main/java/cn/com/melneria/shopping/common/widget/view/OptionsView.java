/*
 * A filter panel with three three-column option grids for mall, category and other filters, two
 * price fields, and reset and confirm buttons. Each adapter is built in init over a list owned by
 * this view. setData refills those same lists in place, hides any section that has no options, and
 * resets the adapters. Reset clears the selections and prices. Confirm collects each grid's
 * selected ids and the raw price text and hands them to the OnConfirmListener if one is set.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.OptionAdapter;
import cn.com.melneria.shopping.model.Option;

import java.util.ArrayList;
import java.util.List;

public class OptionsView extends FrameLayout implements View.OnClickListener {
    private RecyclerView mFilterRv;
    private OptionAdapter mMallAdapter;
    private OptionAdapter mCategoryAdapter;
    private OptionAdapter mFilterAdapter;
    private View mMallLl;
    private View mCategoryLl;
    private EditText mMinPriceEdt;
    private EditText mMaxPriceEdt;

    /**
     * The adapters hold these list objects, so they must only be cleared and refilled, never
     * reassigned.
     */
    private List<Option> mMallList = new ArrayList<>();
    private List<Option> mCategoryList = new ArrayList<>();
    private List<Option> mFilterList = new ArrayList<>();
    private OnConfirmListener mOnConfirmListener;

    public OptionsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OptionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_filter_layout, this);
        RecyclerView mallRv = (RecyclerView) findViewById(R.id.rv_mall);
        mallRv.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
        // The adapter field is assigned inside the call, so the same instance is both kept and
        // attached.
        mallRv.setAdapter(mMallAdapter = new OptionAdapter(context, mMallList));

        RecyclerView categoryRv = (RecyclerView) findViewById(R.id.rv_category);
        categoryRv.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
        categoryRv.setAdapter(mCategoryAdapter = new OptionAdapter(context, mCategoryList));

        mFilterRv = (RecyclerView) findViewById(R.id.rv_filter);
        mFilterRv.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
        mFilterRv.setAdapter(mFilterAdapter = new OptionAdapter(context, mFilterList));

        mMinPriceEdt = (EditText) findViewById(R.id.edt_min_price);
        mMaxPriceEdt = (EditText) findViewById(R.id.edt_max_price);

        mMallLl = findViewById(R.id.ll_mall);
        mCategoryLl = findViewById(R.id.ll_category);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setData(List<Option> mallList, List<Option> categoryList, List<Option> filterList) {
        mMallList.clear();
        mCategoryList.clear();
        mFilterList.clear();
        // A null or empty list hides its section and leaves the list empty; for mall and category
        // the whole container is hidden, but for filters only the grid is.
        if (mallList == null || mallList.isEmpty()) {
            mMallLl.setVisibility(GONE);
        } else {
            mMallLl.setVisibility(VISIBLE);
            mMallList.addAll(mallList);
        }

        if (categoryList == null || categoryList.isEmpty()) {
            mCategoryLl.setVisibility(GONE);
        } else {
            mCategoryLl.setVisibility(VISIBLE);
            mCategoryList.addAll(categoryList);
        }

        if (filterList == null || filterList.isEmpty()) {
            mFilterRv.setVisibility(GONE);
        } else {
            mFilterRv.setVisibility(VISIBLE);
            mFilterList.addAll(filterList);
        }
        mMallAdapter.reset();
        mCategoryAdapter.reset();
        mFilterAdapter.reset();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                mMallAdapter.reset();
                mCategoryAdapter.reset();
                mFilterAdapter.reset();
                // The price fields are cleared to empty strings, which is also what confirm passes
                // when nothing has been typed.
                mMinPriceEdt.setText("");
                mMaxPriceEdt.setText("");
                break;
            case R.id.btn_confirm:
                if (mOnConfirmListener != null) {
                    // Each selected-option list becomes one id string through Option.formatIds;
                    // the price text is passed exactly as typed, unparsed and possibly empty.
                    // Without a listener, confirm does nothing.
                    mOnConfirmListener.onConfirm(Option.formatIds(mMallAdapter.getSelectedOption()),
                            Option.formatIds(mCategoryAdapter.getSelectedOption()),
                            Option.formatIds(mFilterAdapter.getSelectedOption()),
                            mMinPriceEdt.getText().toString(),
                            mMaxPriceEdt.getText().toString());
                }
                break;
            default:
        }
    }

    /**
     * Callback for the confirm button; all five arguments are strings, so parsing and checking the
     * prices is left to the receiver.
     */
    public interface OnConfirmListener {
        void onConfirm(String mallIds, String categoryIds, String filterIds, String minPrice, String maxPrice);
    }
}
