/*
 * A filter panel with three three-column option grids (mall, category, discount) and min/max price
 * fields that produces a Bundle of query arguments. filterOptions maps each TYPE_ constant to the
 * set of selected option ids and follows the isSelected flags on the FilterOption objects:
 * setOptionFilter rebuilds it from the new data, an item click toggles both, and resetFilter
 * clears both. The three option lists are shared with their adapters, so they are refilled in
 * place and then the adapters are notified. Confirm joins each set into a comma-separated string
 * under a fixed key and passes the Bundle to OnFilterListener; tapping the root view hides the
 * panel.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.FilterOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ShopSearchFilterView extends FrameLayout implements View.OnClickListener{

    /**
     * Keyed by TYPE_MALL, TYPE_CATEGORY or TYPE_DISCOUNT, with the ids of the selected options; a
     * missing key or an empty set means nothing is chosen for that group.
     */
    private Map<Integer,HashSet<String>> filterOptions=new HashMap<>();
    private RecyclerView mMallRv;
    private RecyclerView mCategoryRv;
    private RecyclerView mDiscountRv;
    /**
     * These list instances are handed to the adapters in initView, so they are only ever cleared
     * and refilled; assigning new lists would leave the grids showing the old ones.
     */
    private List<FilterOption> mallOptions =new ArrayList<>();
    private List<FilterOption> categoryOptions =new ArrayList<>();
    private List<FilterOption> discountOptions =new ArrayList<>();
    private EditText mMinPriceEdt;
    private EditText mMaxPriceEdt;
    public OnFilterListener mOnFilterListener;
    /**
     * The type constants are the keys of filterOptions and decide the Bundle key in confirmFilter:
     * mall maps to "mallId", category to "categoryId", and any other type to "filter".
     */
    public static final int TYPE_MALL =0;
    public static final int TYPE_CATEGORY =1;
    public static final int TYPE_DISCOUNT =2;

    public ShopSearchFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_shop_search_filter,this);
        initView();
        initListener();
    }

    private void initView(){
        mMallRv =findViewById(R.id.rv_mall);
        mCategoryRv =findViewById(R.id.rv_category);
        mDiscountRv =findViewById(R.id.rv_discount);
        mMinPriceEdt =findViewById(R.id.edt_min_price);
        mMaxPriceEdt =findViewById(R.id.edt_max_price);
        mMallRv.setLayoutManager(new GridLayoutManager(getContext(),3));
        mCategoryRv.setLayoutManager(new GridLayoutManager(getContext(),3));
        mDiscountRv.setLayoutManager(new GridLayoutManager(getContext(),3));
        mMallRv.setAdapter(new OptionsAdapter(getContext(), mallOptions,TYPE_MALL));
        mCategoryRv.setAdapter(new OptionsAdapter(getContext(), categoryOptions,TYPE_CATEGORY));
        mDiscountRv.setAdapter(new OptionsAdapter(getContext(), discountOptions,TYPE_DISCOUNT));
    }

    private void initListener() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.fl_root).setOnClickListener(this);
    }

    /**
     * Caller lists are copied into the shared lists; a null list leaves that group empty.
     */
    public void setOptionFilter(List<FilterOption> mallList,List<FilterOption> categoryList, List<FilterOption> disCountList){
        mallOptions.clear();
        categoryOptions.clear();
        discountOptions.clear();
        if (mallList!=null){
            mallOptions.addAll(mallList);
        }
        if (categoryList!=null){
            categoryOptions.addAll(categoryList);
        }
        if (disCountList!=null){
            discountOptions.addAll(disCountList);
        }
        mMallRv.getAdapter().notifyDataSetChanged();
        mCategoryRv.getAdapter().notifyDataSetChanged();
        mDiscountRv.getAdapter().notifyDataSetChanged();
        // Old selections are dropped because their ids may not exist in the new option lists; the
        // isSelected flags come from the new data and the selection is rebuilt from them.
        filterOptions.clear();
        addSelected(TYPE_MALL, mallOptions);
        addSelected(TYPE_CATEGORY, categoryOptions);
        addSelected(TYPE_DISCOUNT, discountOptions);
    }

    /**
     * Collects the ids of options whose isSelected is set, for example A (selected), B, C
     * (selected) gives {A, C}; a set is stored even when it is empty, and repeated ids collapse
     * into one.
     */
    private void addSelected(int type, List<FilterOption> options){
        HashSet<String> ids=new HashSet<>();
        for (FilterOption option: options){
            if (option.isSelected){
                ids.add(option.id);
            }
        }
        filterOptions.put(type, ids);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.btn_reset){
            resetFilter();
        }
        if (v.getId()==R.id.btn_confirm){
            confirmFilter();
        }
        if (v.getId()==R.id.fl_root){
            setVisibility(GONE);
        }
    }

    /**
     * Removes every key rather than emptying each set; the item click handler copes with a missing
     * key by creating a new set.
     */
    private void resetFilter(){
        mMinPriceEdt.setText("");
        mMaxPriceEdt.setText("");
        filterOptions.clear();
        for (FilterOption option: mallOptions){
            option.isSelected=false;
        }
        for (FilterOption option: categoryOptions){
            option.isSelected=false;
        }
        for (FilterOption option: discountOptions){
            option.isSelected=false;
        }
        mMallRv.getAdapter().notifyDataSetChanged();
        mCategoryRv.getAdapter().notifyDataSetChanged();
        mDiscountRv.getAdapter().notifyDataSetChanged();
    }

    /**
     * Prices are passed on as trimmed text without parsing, and empty price fields or empty id
     * sets add no key, so the listener sees only what was chosen.
     */
    private void confirmFilter(){
        Bundle args=new Bundle();
        String minPrice=mMinPriceEdt.getText().toString().trim();
        String maxPrice=mMaxPriceEdt.getText().toString().trim();
        if (!StringUtils.isEmpty(minPrice)){
            args.putString("minPrice",minPrice);
        }
        if (!StringUtils.isEmpty(maxPrice)){
            args.putString("maxPrice",maxPrice);
        }
        for (Integer type:filterOptions.keySet()){
            HashSet<String> value=filterOptions.get(type);
            StringBuilder sb=new StringBuilder();
            // Each id is appended with a trailing comma and the last comma is cut by substring;
            // {"12","7"} gives "12,7," and then "12,7". HashSet order is unspecified, so the ids
            // can appear in either order.
            for (String id:value){
                sb.append(id).append(",");
            }
            if (sb.length()>0){
                if (type==TYPE_MALL){
                    args.putString("mallId",sb.substring(0, sb.length()-1));
                }else if (type==TYPE_CATEGORY){
                    args.putString("categoryId",sb.substring(0, sb.length()-1));
                }else {
                    args.putString("filter",sb.substring(0, sb.length()-1));
                }
            }
        }
        // The listener is optional, and confirming does not hide the panel.
        if (mOnFilterListener!=null){
            mOnFilterListener.onClick(args);
        }
    }

    public interface OnFilterListener{
        void onClick(Bundle args);
    }

    public void setOnFilterListener(OnFilterListener l){
        mOnFilterListener=l;
    }

    /**
     * An inner, non-static class, so its click handler writes straight into the outer
     * filterOptions map.
     */
    private class OptionsAdapter extends BaseRecycleViewAdapter<FilterOption> {

        private int itemWidth;

        private int type;

        public OptionsAdapter(Context ctx, List<FilterOption> data, int type) {
            super(ctx, data, R.layout.item_option_filter);
            this.type = type;
            // Screen width minus 64 dp, split over three columns; on a 1080 px screen where 64 dp
            // is 192 px, (1080 - 192) / 3 = 296.
            itemWidth = (int) ((Env.screenWidth - DisplayUtils.convertDIP2PX(mContext,64))/3);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, final int position,final  FilterOption data) {
            TextView labelTv = holder.getView(R.id.tv_label);
            // Passes the option's flag to the label's selected state, so state-based styling shows
            // whether the option is chosen.
            labelTv.setSelected(data.isSelected);
            labelTv.setText(data.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag on the shared FilterOption object, so resetFilter and
                    // addSelected see the same state; notifyItemChanged rebinds this row to redraw
                    // it.
                    data.isSelected = !data.isSelected;
                    notifyItemChanged(position);
                    // The entry can be missing after resetFilter, so an empty set is created,
                    // updated and then stored back.
                    HashSet<String> value = filterOptions.get(type);
                    if (value == null) {
                        value = new HashSet<>();
                    }
                    if (data.isSelected) {
                        value.add(data.id);
                    } else {
                        value.remove(data.id);
                    }
                    filterOptions.put(type, value);
                }
            });

        }
    }
}
