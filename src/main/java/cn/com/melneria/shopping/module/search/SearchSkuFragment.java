/*
 * Shows keyword search results as a two-column product grid inside SearchResultActivity, and every
 * host callback here casts the activity to that type. The keyword is read from the fragment
 * arguments in loadData and replaced through onSearchUpdate, while filterSku stores the mall,
 * category, filter and price bounds. Both paths call autoRefresh, so onCreateReq always rebuilds
 * the request from the current fields. The first page of each response is also passed to the host
 * to fill its option views. Scroll, refresh-finish and end-of-list events tell the host to close
 * its layer or to show or hide its business view.
 */
package cn.com.melneria.shopping.module.search;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.SkuAdapter;
import cn.com.melneria.shopping.callback.OnSearchListener;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.GuideUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.model.Sku;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索商品
 */
public class SearchSkuFragment extends BaseSwipeRefreshFragment<Sku> implements OnSearchListener {

    /**
     * Current search word, sent percent-encoded in the request URL rather than in the body map.
     */
    private String keyword;
    private String mallId;
    private String categoryId;
    /**
     * Filter criteria are set only by filterSku, and until then they stay null.
     */
    private String filter;
    private String minPrice;
    private String maxPrice;
    private SkuAdapter mSkuAdapter;

    /**
     * Stores the keyword in the arguments bundle, and loadData reads it back from there.
     */
    public static SearchSkuFragment newInstance(String keyword) {
        SearchSkuFragment fragment = new SearchSkuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        super.loadData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The pull gesture is off, so reloads come from the autoRefresh calls in onSearchUpdate
        // and filterSku rather than from the user pulling.
        mSwipeRefreshLayout.setEnabled(false);
        mUEView.setNoData("啥也没有\n换个搜索词试试？", R.drawable.ic_search_empty);
        // The grid, grey background and 12dp left padding match the grid branch of
        // switchLayoutStyle, so change both together.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f8f8f8));
        mRecyclerView.setPadding(DisplayUtils.convertDIP2PX(mContext, 12.0F), 0, 0, 0);
        // The adapter is kept in a field so switchLayoutStyle can switch the same instance to
        // single-column mode.
        mRecyclerView.setAdapter(mSkuAdapter = new SkuAdapter(getContext(), mData));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScroll(RecyclerView layout, int dx, int dy, int scrollX, int scrollY, int completelyVisibleBottom, int partiallyVisibleBottom) {
                super.onScroll(layout, dx, dy, scrollX, scrollY, completelyVisibleBottom, partiallyVisibleBottom);
                // Any scroll closes whatever layer the host has open.
                if (getActivity() != null) {
                    ((SearchResultActivity) getActivity()).closeLayer();
                }
            }

            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                if (getActivity() != null) {
                    ((SearchResultActivity) getActivity()).hideBusinessView();
                }
            }

            @Override
            public void onLoaderNoMore() {
                super.onLoaderNoMore();
                if (getActivity() != null) {
                    ((SearchResultActivity) getActivity()).showBusinessView();
                }
            }
        });
    }

    @Override
    public void onSearchUpdate(String q, boolean search) {
        // A new search always refreshes, and otherwise only a changed word does: with keyword
        // "shoes", the call q "shoes" with search false is ignored.
        if (search || !keyword.equals(q)) {
            keyword = q;
            autoRefresh(null);
        }
    }

    /**
     * 筛选
     *
     * @param mallId     商城id
     * @param categoryId 分类id
     * @param aggs
     * @param lowPrice   低价
     * @param highPrice  高价
     */
    public void filterSku(String mallId, String categoryId, String aggs, String lowPrice, String highPrice) {
        // Each call replaces all five criteria together, so a null argument drops any earlier
        // value for that field from the next request.
        this.mallId = mallId;
        this.categoryId = categoryId;
        this.filter = aggs;
        this.minPrice = lowPrice;
        this.maxPrice = highPrice;
        autoRefresh(null);
    }

    /**
     * 切换布局方式
     *
     * @param singleColumn 时候单列显示
     */
    public void switchLayoutStyle(boolean singleColumn) {
        RecyclerView.LayoutManager layoutManager;
        // Single column uses a plain list with a white background and no padding, while two
        // columns use the grid with the grey background and 12dp padding set in initView.
        if (singleColumn) {
            layoutManager = new LinearLayoutManager(mContext);
        } else {
            layoutManager = new GridLayoutManager(mContext, 2);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(mContext.getResources().getColor(singleColumn ? R.color.white : R.color.color_f8f8f8));
        mRecyclerView.setPadding(DisplayUtils.convertDIP2PX(mContext, singleColumn ? 0.0F : 12.0F), 0, 0, 0);
        // The adapter's mode is set before the rows are rebound, so each row redraws in the new
        // style.
        mSkuAdapter.setSingleColumn(singleColumn);
        mRecyclerView.notifyDataSetChange();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected List<Sku> parseList(JSONObject jsonObject) throws Exception {
        // Host option and sub data come only from page 1, so loading more pages leaves them as the
        // first response set them.
        if (getActivity() != null && pageNo == 1) {
            ((SearchResultActivity) getActivity()).setOptionsData(jsonObject);
            ((SearchResultActivity) getActivity()).setSubData(jsonObject);
        }
        // Items come from the "sku" array, and optJSONArray yields null when that key is missing.
        return Sku.parseList(jsonObject.optJSONArray("sku"));
    }

    @Override
    protected void afterDataSet(List<Sku> data, boolean isLoadMore) {
        super.afterDataSet(data, isLoadMore);
        // The business view is shown on the fourth page or when total is below pageSize; with
        // pageSize 20 and total 8, it shows after the first load. Posting to a Handler runs this
        // after the current data-set pass returns.
        if (getActivity() != null && (pageNo == 4 || total < pageSize)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ((SearchResultActivity) getActivity()).showBusinessView();
                }
            });
        }
    }

    @Override
    protected void loadFinish(boolean isLoadMore) {
        super.loadFinish(isLoadMore);
        // The filter guide is offered only after a fresh load, not a load-more, that returned at
        // least one item.
        if (!isLoadMore && !mData.isEmpty()) {
            GuideUtils.showShopSearchFilterGuide(mContext);
        }
    }

    @Override
    protected
    Req onCreateReq() {
        // Filters go in the body map and the keyword goes in the query string. The map holds
        // whatever the fields contain, including null before filterSku runs.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mallId", mallId);
        bodyMap.put("categoryId", categoryId);
        bodyMap.put("filter", filter);
        bodyMap.put("price1", minPrice);
        bodyMap.put("price2", maxPrice);
        String url = Urls.SEARCH_SKU + "?kw=" + Uri.encode(keyword, "utf-8");
        return new Req(url, null, bodyMap);
    }
}
