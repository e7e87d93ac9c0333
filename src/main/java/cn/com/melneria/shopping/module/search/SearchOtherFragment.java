/*
 * Shows one single-category search tab on top of the shared swipe-refresh list fragment.
 * onCreateReq builds the request from the tab's type and the current keyword. parseList turns the
 * response's "data" array into the items the base class shows. The response for the first page is
 * also passed to the host SearchResultActivity. onSearchUpdate restarts loading through
 * autoRefresh when the keyword changes or a refresh is forced.
 */
package cn.com.melneria.shopping.module.search;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.SearchListAdapter;
import cn.com.melneria.shopping.callback.OnSearchListener;
import cn.com.melneria.shopping.common.base.BaseRecyclerViewListFragment;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.model.SearchData;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOtherFragment extends BaseSwipeRefreshFragment<SearchData.DataBean> implements OnSearchListener {

    private String type;
    private String keyword;
    private SearchListAdapter mAdapter;

    public static SearchOtherFragment newInstance(String type, String keyword) {

        SearchOtherFragment searchListFragment = new SearchOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("keyword", keyword);
        searchListFragment.setArguments(bundle);
        return searchListFragment;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getArguments() != null) {
            type = getArguments().getString("type");
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The pull gesture is off, so loading is started only by the base class and autoRefresh.
        mSwipeRefreshLayout.setEnabled(false);
        mUEView.setNoData("啥也没有\n换个搜索词试试？", R.drawable.ic_search_empty);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        // mData is the base class's item list; the adapter gets six layouts covering news, article
        // styles, lists and SKUs.
        mRecyclerView.setAdapter(mAdapter = new SearchListAdapter(mContext, mData, new int[]{R.layout.item_search_news, R.layout.item_evaluate_article_a_layout, R.layout.item_evaluate_article_b_layout, R.layout.item_evaluate_article_c_layout, R.layout.item_goods_list, R.layout.item_sku_single_layout}));
    }

    @Override
    protected BaseRecyclerViewListFragment<SearchData.DataBean>.Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("type", type);
        bodyMap.put("v", "1130");
        String url = Urls.SEARCH + "?kw=" + Uri.encode(keyword, "utf-8");
        return new BaseRecyclerViewListFragment.Req(url, null, bodyMap);
    }

    @Override
    protected List<SearchData.DataBean> parseList(JSONObject jsonObject) throws Exception {
        // Only page 1 updates the host, so loading further pages does not replace the host's data
        // from the first response.
        if (getActivity() != null && pageNo == 1)
            ((SearchResultActivity) getActivity()).setSubData(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        return SearchData.parseDataList(jsonArray);
    }

    @Override
    public void onSearchUpdate(String keyword, boolean forceRefresh) {
        // Same rule as the combined tab: an unchanged keyword reloads only when forced.
        if (!forceRefresh && this.keyword.equals(keyword))
            return;
        this.keyword = keyword;
        autoRefresh(null);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Reports the pause to the Mofang analytics library after the base class has handled it.
        Mofang.onPause(mContext);
    }
}
