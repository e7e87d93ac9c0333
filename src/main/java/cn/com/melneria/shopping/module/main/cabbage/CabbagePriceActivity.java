/*
 * Shows a swipe-refresh list of Cabbage items under a pink sort bar and lets the user change its
 * order. A change in the sort RadioGroup stores a code in orderby, restyles the price button and
 * calls autoRefresh. onCreateReq sends that code as the "orderby" body field, and parseList turns
 * the response's "data" array into Cabbage items shown through CabbageListAdapter over mData.
 * orderby starts at 0, so the first load uses the same code as the new-items button.
 */
package cn.com.melneria.shopping.module.main.cabbage;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.CabbageListAdapter;
import cn.com.melneria.shopping.common.base.BaseRecyclerViewListActivity;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.ToggleRadioButton;
import cn.com.melneria.shopping.model.Cabbage;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CabbagePriceActivity extends BaseSwipeRefreshActivity<Cabbage> {
    private ToggleRadioButton mPriceRb;
    /**
     * Sort code sent to the server: 0 for rb_new, 1 for rb_sale, and in the price branch 2 when
     * the price button is checked and 3 when it is not.
     */
    private int orderby;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("白菜价");
    }

    @Override
    protected void initView() {
        super.initView();
        // The sort bar is added before the findViewById calls below, which look up its buttons.
        View sortLayout = View.inflate(this, R.layout.layout_shope_sort, null);
        addPinkTop(sortLayout);

        mPriceRb = (ToggleRadioButton) findViewById(R.id.rb_price);
        mPriceRb.setCanCancel(true);
        RadioButton newRb = (RadioButton) findViewById(R.id.rb_new);
        newRb.setText("新品");
        mRecyclerView.setAdapter(new CabbageListAdapter(this, mData));
    }

    @Override
    protected void initListener() {
        super.initListener();
        RadioGroup sortRg = (RadioGroup) findViewById(R.id.rg_sort);
        sortRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Default arrow is grey, pointing up while the price button is checked and down
                // otherwise; only the price branch swaps it for the red pair.
                Drawable drawable = getResources().getDrawable(mPriceRb.isChecked() ? R.drawable.ic_sort_up
                        : R.drawable.ic_sort_down);
                if (checkedId == R.id.rb_new) {
                    orderby = 0;
                    mPriceRb.setTextColor(getResources().getColor(R.color.color_121C35));
                } else if (checkedId == R.id.rb_sale) {
                    orderby = 1;
                    mPriceRb.setTextColor(getResources().getColor(R.color.color_121C35));
                } else {
                    mPriceRb.setTextColor(getResources().getColor(R.color.color_FF3B3B));
                    orderby = mPriceRb.isChecked() ? 2 : 3;
                    drawable = getResources().getDrawable(mPriceRb.isChecked() ? R.drawable.ic_sort_up_red
                            : R.drawable.ic_sort_down_red);
                }
                mPriceRb.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // orderby is already updated at this point, so the request that onCreateReq builds
                // afterwards carries the new code.
                autoRefresh(null);
            }
        });
    }

    @Override
    protected List<Cabbage> parseList(JSONObject jsonObject) throws Exception {
        return Cabbage.parseList(jsonObject.optJSONArray("data"));
    }

    @Override
    protected BaseRecyclerViewListActivity<Cabbage>.Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        // Sent as a decimal string, for example "2" after the price button is checked.
        bodyMap.put("orderby", orderby + "");
        return new Req(Urls.CABBAGE_LIST, null, bodyMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9730);
        Mofang.onResume(mContext, "白菜价");
    }

}
