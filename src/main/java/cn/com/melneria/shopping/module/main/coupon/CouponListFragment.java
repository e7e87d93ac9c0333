/*
 * Shows coupon search results for a keyword that the hosting screen sets, with a sort bar that
 * picks the order. A sort change stores a code from 0 to 3 in sort and calls autoRefresh.
 * onCreateReq maps that code to a "sort" body value and puts the encoded keyword in the URL's q
 * parameter, and parseList reads the response's "data" array into Coupon items shown through
 * CouponListAdapter. setKeyWord must run before a request is built, because onCreateReq reads
 * whatever keyword was last set.
 */
package cn.com.melneria.shopping.module.main.coupon;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RadioGroup;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.CouponListAdapter;
import cn.com.melneria.shopping.common.base.BaseRecyclerViewListFragment;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.widget.view.ToggleRadioButton;
import cn.com.melneria.shopping.model.Coupon;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponListFragment extends BaseSwipeRefreshFragment<Coupon> {
    /**
     * Read only in onCreateReq; setting it does not refresh the list, so the caller must refresh
     * after changing it.
     */
    private String keyWord;
    private RadioGroup mSortRG;
    private ToggleRadioButton mPriceRb;

    /**
     * 0：最新 1：最热 2:价格正序 3：价格倒序
     */
    private int sort;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void initView() {
        super.initView();
        addPinkTopLayout(R.layout.layout_shope_sort);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new CouponListAdapter(mContext, mData));

        mSortRG = (RadioGroup) findViewById(R.id.rg_sort);
        mPriceRb = (ToggleRadioButton) findViewById(R.id.rb_price);
        mPriceRb.setCanCancel(true);

        mUEView.setNoData("很抱歉,没有搜到相关商品\n请换个搜索词试试吧", R.drawable.ic_search_empty);
    }


    @Override
    protected void initListener() {
        super.initListener();
        mSortRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Default arrow is grey, pointing up while the price button is checked and down
                // otherwise; only the price branch replaces it with the red pair.
                Drawable drawable = getResources().getDrawable(mPriceRb.isChecked() ? R.drawable.ic_sort_up
                        : R.drawable.ic_sort_down);
                if (checkedId == R.id.rb_new) {
                    sort = 0;
                    mPriceRb.setTextColor(getResources().getColor(R.color.color_121C35));
                } else if (checkedId == R.id.rb_sale) {
                    sort = 1;
                    mPriceRb.setTextColor(getResources().getColor(R.color.color_121C35));
                } else {
                    mPriceRb.setTextColor(getResources().getColor(R.color.color_FF3B3B));
                    sort = mPriceRb.isChecked() ? 2 : 3;
                    drawable = getResources().getDrawable(mPriceRb.isChecked() ? R.drawable.ic_sort_up_red
                            : R.drawable.ic_sort_down_red);
                }
                mPriceRb.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // sort is set before this call, so the request built for the refresh uses the new
                // order.
                autoRefresh(null);
            }
        });
    }

    @Override
    protected BaseRecyclerViewListFragment<Coupon>.Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        // Only codes 0 to 3 add a "sort" entry. Example: code 2 sends sort=price_asc, and code 3
        // sends price_des. Any other value leaves the body empty.
        if (sort == 0) {
            bodyMap.put("sort", "tk_total_sales_des");
        } else if (sort == 1) {
            bodyMap.put("sort", "total_sales_des");
        } else if (sort == 2) {
            bodyMap.put("sort", "price_asc");
        } else if (sort == 3) {
            bodyMap.put("sort", "price_des");
        }

        // The keyword travels in the URL as q, percent-encoded by Uri.encode, while the sort value
        // goes in the body map.
        String url = "https://api.shop.example/s/buy/tbk/searchCoupons.xsp?q=" + Uri.encode(keyWord, "utf-8");
        return new Req(url, null, bodyMap);
    }

    @Override
    protected List<Coupon> parseList(JSONObject jsonObject) throws Exception {
        return Coupon.parseList(jsonObject.optJSONArray("data"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9729);
        Mofang.onResume(mContext, "领券搜索结果");
    }
}
