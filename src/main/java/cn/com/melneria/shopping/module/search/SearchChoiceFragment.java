/*
 * Shows the combined search results as four stacked sections: news, articles, lists and SKUs. Each
 * section is a RecyclerView inside one NestedScrollView, and each has its own backing list. A
 * single request with type "choice" fills all four lists. updateViewVisible then hides empty
 * sections and shows a "more" link once a section reaches its threshold. Each "more" link switches
 * the host SearchResultActivity to another tab. The host also receives the raw response through
 * setSubData, and onSearchUpdate re-runs the request when the keyword changes or a refresh is
 * forced.
 */
package cn.com.melneria.shopping.module.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.SearchListAdapter;
import cn.com.melneria.shopping.callback.OnSearchListener;
import cn.com.melneria.shopping.common.base.BaseFragment;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.widget.view.AdvanceSwipeRefreshLayout;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.SearchData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索结果的综合模块
 */
public class SearchChoiceFragment extends BaseFragment implements OnSearchListener, View.OnClickListener {

    private NestedScrollView mNestedScrollView;
    private Group mNewsGp;
    private Group mListGp;
    private RecyclerView mNewsRv;
    private RecyclerView mListRv;
    private Group mArtGp;
    private RecyclerView mArtRv;
    private Group mSkuGp;
    private RecyclerView mSkuRv;
    private UEView mUEView;
    /**
     * Current search term; it is sent with every request and compared in onSearchUpdate, so it
     * must not be null there.
     */
    private String keyword;
    /**
     * The adapters hold these same list objects, so onSuccess changes them in place with clear and
     * addAll; assigning new lists would leave the adapters showing stale data.
     */
    private List<SearchData.DataBean> mNewsData = new ArrayList<>();
    private List<SearchData.DataBean> mArtData = new ArrayList<>();
    private List<SearchData.DataBean> mListData = new ArrayList<>();
    private List<SearchData.DataBean> mSkuData = new ArrayList<>();
    private AdvanceSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_search_choice;
    }

    /**
     * The keyword goes into the arguments Bundle so initIntent can read it back, including after
     * the fragment is recreated.
     */
    public static Fragment newInstance(String keyword) {
        SearchChoiceFragment searchChoiceFragment = new SearchChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        searchChoiceFragment.setArguments(bundle);
        return searchChoiceFragment;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Depends on the fragment having been built through newInstance; otherwise getArguments
        // returns null here.
        keyword = getArguments().getString("keyword");
    }

    @Override
    protected void initView() {
        super.initView();

        mNestedScrollView = (NestedScrollView) findViewById(R.id.nsv_content);
        mUEView = (UEView) findViewById(R.id.ueview);
        mUEView.setNoData("啥也没有\n换个搜索词试试？", R.drawable.ic_search_empty);
        mSwipeRefreshLayout = (AdvanceSwipeRefreshLayout) findViewById(R.id.srl_refresh);
        // The pull gesture is off; the layout serves only as a progress indicator, started in
        // onSearchUpdate and stopped in both callbacks.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        mNewsGp = (Group) findViewById(R.id.gp_news);
        mListGp = (Group) findViewById(R.id.gp_list);
        mArtGp = (Group) findViewById(R.id.gp_art);
        mSkuGp = (Group) findViewById(R.id.gp_sku);
        mNewsRv = (RecyclerView) findViewById(R.id.rv_news);
        mArtRv = (RecyclerView) findViewById(R.id.rv_art);
        mListRv = (RecyclerView) findViewById(R.id.rv_list);
        mSkuRv = (RecyclerView) findViewById(R.id.rv_sku);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and none of the lists is reversed.
        mNewsRv.setLayoutManager(new LinearLayoutManager(mContext, 1, false));
        mArtRv.setLayoutManager(new LinearLayoutManager(mContext, 1, false));
        mListRv.setLayoutManager(new LinearLayoutManager(mContext, 1, false));
        mSkuRv.setLayoutManager(new LinearLayoutManager(mContext, 1, false));
        // Nested scrolling is turned off so the outer NestedScrollView scrolls all four sections
        // as one page instead of each list scrolling alone.
        mNewsRv.setNestedScrollingEnabled(false);
        mArtRv.setNestedScrollingEnabled(false);
        mListRv.setNestedScrollingEnabled(false);
        mSkuRv.setNestedScrollingEnabled(false);
        mNewsRv.setAdapter(new SearchListAdapter(mContext, mNewsData, R.layout.item_search_news) {
            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });
        // The three layouts are indexed by view type: style "A" maps to 0, "B" to 1, "C" to 2. Any
        // other style value keeps the default 0 and uses the first layout.
        mArtRv.setAdapter(new SearchListAdapter(mContext, mArtData, new int[]{R.layout.item_search_evaluate_article_a_layout_2, R.layout.item_search_evaluate_article_b_layout_2, R.layout.item_search_evaluate_article_c_layout_2}) {
            @Override
            public int getItemViewType(int position) {
                int result = 0;
                switch (mData.get(position).style) {
                    case "A":
                        result = 0;
                        break;
                    case "B":
                        result = 1;
                        break;
                    case "C":
                        result = 2;
                        break;
                }
                return result;
            }
        });
        mListRv.setAdapter(new SearchListAdapter(mContext, mListData, R.layout.item__search_goods_list) {
            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });
        mSkuRv.setAdapter(new SearchListAdapter(mContext, mSkuData, R.layout.item_sku_single_layout) {
            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.tv_more_news).setOnClickListener(this);
        findViewById(R.id.tv_more_art).setOnClickListener(this);
        findViewById(R.id.tv_more_list).setOnClickListener(this);
        findViewById(R.id.tv_more_sku).setOnClickListener(this);
    }

    @Override
    public void onSearchUpdate(String keyword, boolean forceRefresh) {
        // Skips reloading when the keyword is unchanged and no refresh is forced, for example when
        // the same search is submitted again.
        if (!forceRefresh && this.keyword.equals(keyword))
            return;
        this.keyword = keyword;
        // Scrolls back to the top before reloading so the new results are seen from the first
        // section.
        mNestedScrollView.scrollTo(0, 0);
        mSwipeRefreshLayout.startRefresh();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        Map<String, String> bodyMap = new HashMap<>();
        // The type parameter selects the combined result set; SearchOtherFragment calls the same
        // endpoint with other type values for its single-category tabs.
        bodyMap.put("type", "choice");
        bodyMap.put("v", "1130");
        String url = Urls.SEARCH + "?kw=" + Uri.encode(keyword, "utf-8");
        HttpUtils.get(true, url, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                // The overlay is chosen only when no section holds data. With the network up and
                // no timeout, the empty state is shown; otherwise the error view is shown. If
                // earlier results are still in the lists, they stay visible.
                if (mNewsData.isEmpty() && mArtData.isEmpty() && mListData.isEmpty() && mSkuData.isEmpty()) {
                    if (NetworkUtils.isNetworkAvailable(mContext) && !(e instanceof SocketTimeoutException)) {
                        mUEView.showNoData();
                    } else {
                        mUEView.showError();
                    }
                } else {
                    mUEView.hideAll();
                }
                // Stops the indicator started by onSearchUpdate.
                mSwipeRefreshLayout.finisRefresh(1000);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse pcResponse) {
                // A section is replaced only when parseDataList returns a non-null list; on null,
                // that section keeps its previous contents.
                List<SearchData.DataBean> newsArray = SearchData.parseDataList(jsonObject.optJSONArray("newsArray"));
                if (newsArray != null) {
                    mNewsData.clear();
                    mNewsData.addAll(newsArray);
                    mNewsRv.getAdapter().notifyDataSetChanged();
                }
                List<SearchData.DataBean> artArray = SearchData.parseDataList(jsonObject.optJSONArray("artArray"));
                if (artArray != null) {
                    mArtData.clear();
                    mArtData.addAll(artArray);
                    mArtRv.getAdapter().notifyDataSetChanged();
                }
                List<SearchData.DataBean> listArray = SearchData.parseDataList(jsonObject.optJSONArray("listArray"));
                if (listArray != null) {
                    mListData.clear();
                    mListData.addAll(listArray);
                    mListRv.getAdapter().notifyDataSetChanged();
                }
                List<SearchData.DataBean> skuArray = SearchData.parseDataList(jsonObject.optJSONArray("skuArray"));
                if (skuArray != null) {
                    mSkuData.clear();
                    mSkuData.addAll(skuArray);
                    mSkuRv.getAdapter().notifyDataSetChanged();
                }
                // Runs only after all four lists are updated, because section and "more"
                // visibility depend on their final sizes.
                updateViewVisible();
                // The getActivity check skips the host call when the fragment is detached before
                // the response arrives.
                if (getActivity() != null)
                    ((SearchResultActivity) getActivity()).setSubData(jsonObject);
                // The empty state appears only when all four sections are empty; one non-empty
                // section is enough to hide the overlay.
                if (mNewsData.isEmpty() && mArtData.isEmpty() && mListData.isEmpty() && mSkuData.isEmpty())
                    mUEView.showNoData();
                else mUEView.hideAll();
                mSwipeRefreshLayout.finisRefresh(1000);
            }
        });
    }

    private void updateViewVisible() {
        // The "more" threshold is 3 items for news, articles and lists, and 20 for SKUs. For
        // example, 2 news items show the news section without its link, and 3 show the link too.
        boolean showMoreNews = mNewsData.size() >= 3;
        boolean showMoreArt = mArtData.size() >= 3;
        boolean showMoreList = mListData.size() >= 3;
        boolean showMoreSku = mSkuData.size() >= 20;
        mNewsGp.setVisibility(mNewsData.isEmpty() ? View.GONE : View.VISIBLE);
        mListGp.setVisibility(mListData.isEmpty() ? View.GONE : View.VISIBLE);
        mArtGp.setVisibility(mArtData.isEmpty() ? View.GONE : View.VISIBLE);
        mSkuGp.setVisibility(mSkuData.isEmpty() ? View.GONE : View.VISIBLE);
        // Each "more" link is paired with a view_right view: 1 for news, 2 for lists, 3 for
        // articles, 4 for SKUs.
        if (showMoreNews) {
            findViewById(R.id.tv_more_news).setVisibility(View.VISIBLE);
            findViewById(R.id.view_right1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_more_news).setVisibility(View.GONE);
            findViewById(R.id.view_right1).setVisibility(View.GONE);
        }
        if (showMoreList) {
            findViewById(R.id.tv_more_list).setVisibility(View.VISIBLE);
            findViewById(R.id.view_right2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_more_list).setVisibility(View.GONE);
            findViewById(R.id.view_right2).setVisibility(View.GONE);
        }
        if (showMoreArt) {
            findViewById(R.id.tv_more_art).setVisibility(View.VISIBLE);
            findViewById(R.id.view_right3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_more_art).setVisibility(View.GONE);
            findViewById(R.id.view_right3).setVisibility(View.GONE);
        }
        if (showMoreSku) {
            findViewById(R.id.tv_more_sku).setVisibility(View.VISIBLE);
            findViewById(R.id.view_right4).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_more_sku).setVisibility(View.GONE);
            findViewById(R.id.view_right4).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        SearchResultActivity activity = (SearchResultActivity) getActivity();
        // Ignores the click if the fragment is detached or the host is closing; the cast assumes
        // the host is a SearchResultActivity.
        if (activity == null || activity.isFinishing() || !isAdded() ) {
            return;
        }
        switch (v.getId()) {
            // Tab indexes do not follow the on-screen section order: SKUs go to 1, news to 2,
            // lists to 3 and articles to 4.
            case R.id.tv_more_news:
                activity.switchTab(2);
                break;
            case R.id.tv_more_list:
                activity.switchTab(3);
                break;
            case R.id.tv_more_art:
                activity.switchTab(4);
                break;
            case R.id.tv_more_sku:
                activity.switchTab(1);
                break;
        }
    }
}
