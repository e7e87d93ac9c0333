/*
 * Shows a price comparison for one product: a header with that product's details above a list of
 * other offers for it. initIntent reads the product id, an optional mall id and aggs from the
 * intent. onCreateReq sends them with the session cookie, the sort type and a fixed version. The
 * skuInfo in a fresh response fills the header, the mall array fills the filter options once, and
 * the data array becomes the list. The price toggle sets currentSortType, and the business
 * checkbox opens the mall filter overlay, whose confirm button writes the chosen mall ids into
 * mallId before reloading.
 */
package cn.com.melneria.shopping.module.search;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.OptionAdapter;
import cn.com.melneria.shopping.adapter.ShopParityAdapter;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AccountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.view.NoDataView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.ToggleRadioButton;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.Option;
import cn.com.melneria.shopping.model.Sku;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品比价
 */
public class ShopParityActivity extends BaseSwipeRefreshActivity<Sku> implements View.OnClickListener {
    /**
     * Product whose offers are compared; it is sent as skuId on every request.
     */
    private String skuId;
    /**
     * Mall restriction. It starts from the intent and is replaced by the filter selection on
     * confirm.
     */
    private String mallId;
    private String aggs;
    private ToggleRadioButton mPriceRb;
    private CheckBox mBusinessCb;
    private View mFilterView;
    private View mHalfTransView;
    /**
     * Mall options from the first response that has a "mall" array; later responses never replace
     * them.
     */
    private List<Option> mOptionList = new ArrayList<>();    //筛选
    private OptionAdapter mOptionAdapter;
    /**
     * Set to 1 while the price toggle is checked and 0 otherwise; it starts at 0.
     */
    private int currentSortType;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        View topBarView = View.inflate(this, R.layout.layout_pink_top_shop_parity, null);
        mPriceRb = (ToggleRadioButton) topBarView.findViewById(R.id.rb_price);
        mPriceRb.setCanCancel(true);
        mBusinessCb = (CheckBox) topBarView.findViewById(R.id.cb_business);
        // The business filter checkbox appears only when no mall id is set at the moment the top
        // bar is built.
        mBusinessCb.setVisibility(TextUtils.isEmpty(mallId) ? View.VISIBLE : View.GONE);
        topBarView.findViewById(R.id.iv_back).setOnClickListener(this);
        titleBar.addCustView(topBarView);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        skuId = getIntent().getStringExtra("key_id");
        mallId = getIntent().getStringExtra("mallId");
        aggs = getIntent().getStringExtra("aggs");
    }

    @Override
    protected void initView() {
        super.initView();
        View headerView = View.inflate(this, R.layout.layout_shop_parity_header, null);
        // showCompareView later reads this view back as header 0.
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setAdapter(new ShopParityAdapter(mContext, mData));

        mFilterView = LayoutInflater.from(mContext).inflate(R.layout.layout_shop_parity_filter, null);
        mHalfTransView = mFilterView.findViewById(R.id.view_half_transparent);
        RecyclerView recyclerView = (RecyclerView) mFilterView.findViewById(R.id.rv_filter);
        // Three-column grid of mall options backed by mOptionList, which parseList fills.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(mOptionAdapter = new OptionAdapter(mContext, mOptionList));
        // The overlay is attached and then hidden, and only the business checkbox listener shows
        // it again.
        addFollowTop(mFilterView);
        mFilterView.setVisibility(View.GONE);

        mUEView.setNoDataText("暂无比价商品");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPriceRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives sort type 1 and unchecked gives 0, and either change triggers
                // autoRefresh.
                currentSortType = isChecked ? 1 : 0;
                autoRefresh(null);
            }
        });
        mBusinessCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox only opens or closes the overlay, and nothing reloads until confirm
                // is pressed.
                mFilterView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mHalfTransView.setOnClickListener(this);
        mFilterView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        mFilterView.findViewById(R.id.btn_reset).setOnClickListener(this);

        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override
            public void onChange(int position, UEView ueView) {
                // 1: 无数据页面
                if (position == 1) {
                    NoDataView view = ueView.getNoDataView();
                    view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin = DisplayUtils.dip2px(mContext, 164.0F) + DisplayUtils.dip2px(mContext, 30.0F);
                    view.setLayoutParams(params);
                }
            }
        });
    }


    @Override
    protected void beforeDataSet(JSONObject jsonObject, boolean isLoadMore) {
        // The header is filled only on fresh loads that contain skuInfo, so load-more pages leave
        // it unchanged.
        if (!isLoadMore && jsonObject.has("skuInfo")) {
            final Sku data = new Sku(jsonObject.optJSONObject("skuInfo"));

            showCompareView(data);
        }
    }

    /**
     * 头部商品信息
     *
     * @param data 商品信息
     */
    private void showCompareView(final Sku data) {
        View headerView = mRecyclerView.getHeaderView(0);// 品牌商品信息
        ImageView coverIv = (ImageView) headerView.findViewById(R.id.iv_cover);
        TextView titleTv = (TextView) headerView.findViewById(R.id.tv_title);
        TextView priceTrendTv = (TextView) headerView.findViewById(R.id.tv_price_trend);
        TextView priceTv = (TextView) headerView.findViewById(R.id.tv_price);
        TextView priceDotTv = (TextView) headerView.findViewById(R.id.tv_price_dot);
        TextView mallTv = (TextView) headerView.findViewById(R.id.tv_mall_name);
        TextView saleOverTv = (TextView) headerView.findViewById(R.id.tv_sale_over);

        ImageLoadUtils.disPlayWithCorner(data.image, coverIv);
        UIUtils.setTextView(titleTv, data.title);
        UIUtils.setTextView(priceTrendTv,
                data.priceTrend == 0 ? "价格平稳 -" : (data.priceTrend == -1 ? "价格下降 ↓" : "价格上涨 ↑"));
        priceTrendTv.setTextColor(mContext.getResources().getColor(
                data.priceTrend == 0 ? R.color.color_9398A5 : (data.priceTrend == -1 ? R.color.color_19D48B : R.color.color_FF3B3B)));
        // Splits the price at its first dot so the integer and decimal parts can be shown
        // separately, keeping at most two decimals. "12.5" gives "12" and ".5", "99.999" gives
        // "99" and ".99", and "100" gives "100" with the default ".00".
        String price;
        String priceDot = ".00";
        if (data.price.contains(".")) {
            int index = data.price.indexOf(".");
            price = data.price.substring(0, index);
            priceDot = data.price.substring(index);
            if (priceDot.length() > 3) {
                priceDot = priceDot.substring(0, 3);
            }
        } else {
            price = data.price;
        }
        UIUtils.setTextView(priceTv, price);
        UIUtils.setTextView(priceDotTv, priceDot);
        UIUtils.setTextView(mallTv, data.mallName);

        // 原价为0 显示已抢完
        try {
            // A price of zero or less hides both price views and shows the sold-out label. A price
            // that can't be parsed is logged, and the visibility stays as it was.
            if (Double.parseDouble(data.price) <= 0) {
                saleOverTv.setVisibility(View.VISIBLE);
                priceTv.setVisibility(View.INVISIBLE);
                priceDotTv.setVisibility(View.INVISIBLE);
            } else {
                saleOverTv.setVisibility(View.GONE);
                priceTv.setVisibility(View.VISIBLE);
                priceDotTv.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 点击跳转到商品落地页
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the detail page for the compared product itself.
                JumpUtils.jump2ShopDetail(mContext, data.skuId);
            }
        });
    }


    @Override
    protected List<Sku> parseList(JSONObject jsonObject) throws Exception {
        // Options are filled only while the list is empty, so repeated loads don't append
        // duplicates.
        if (jsonObject.has("mall") && mOptionList.isEmpty()) {
            mOptionList.addAll(Option.parseList(jsonObject.optJSONArray("mall")));
            mOptionAdapter.notifyDataSetChanged();
        }
        // Offers come from the "data" array.
        return Sku.parseList(jsonObject.optJSONArray("data"));
    }

    @Override
    protected
    Req onCreateReq() {
        Map<String, String> headMap = new HashMap<>();
        Map<String, String> bodyMap = new HashMap<>();
        // The cookie value is the session prefix followed by the current session id from
        // AccountUtils.
        headMap.put("Cookie", Urls.COMMON_SESSION_ID + AccountUtils.getSessionId());
        if (currentSortType != -1)
            bodyMap.put("sortType", "" + currentSortType);
        bodyMap.put("skuId", skuId);
        bodyMap.put("mallId", mallId);
        // aggs is sent only when non-empty, while mallId is always put, even when null.
        if (!StringUtils.isEmpty(aggs))
            bodyMap.put("aggs", aggs);
        bodyMap.put("version", "v1");
        return new Req(Urls.SHOP_PARITY, headMap, bodyMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                // Selected options are joined into mallId by Option.formatIds. Unchecking the
                // checkbox fires its listener, which hides the overlay, and then the list reloads
                // with the new mall ids.
                mallId = Option.formatIds(mOptionAdapter.getSelectedOption());
                mBusinessCb.setChecked(false);
                autoRefresh(null);
                break;
            case R.id.btn_reset:
                // Reset clears only the adapter's selection; mallId and the list stay unchanged
                // until confirm is pressed.
                mOptionAdapter.reset();
                break;
            case R.id.view_half_transparent:
                // Tapping the dimmed area closes the overlay without applying the selection.
                mBusinessCb.setChecked(false);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page event and starts page tracking under the tag, and onPause ends that
        // tracking.
        MFEvent.onPage(mContext, 9738);
        String tag = "商品比价";
        Mofang.onResume(mContext, tag);
    }
}
