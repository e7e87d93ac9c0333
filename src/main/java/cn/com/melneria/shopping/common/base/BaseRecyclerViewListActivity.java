/*
 * Base class for list screens that load pages over HTTP into a RefreshRecyclerView. A subclass
 * supplies the request and the parser. Pull-to-refresh resets to page 1 and load-more increments
 * pageNo, and both go through loadData(boolean), which builds the url and calls HttpUtils.get. The
 * callback updates total, pageNo and pageTotal, removes repeated items with a set that spans
 * pages, appends the rest to mData and notifies the adapter, then sets the footer and the UEView
 * status page. Data only reaches mData once a subclass has set an adapter on mRecyclerView.
 */
package cn.com.melneria.shopping.common.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.ExceptionUtils;
import cn.com.melneria.shopping.common.utils.GetPageTotalUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.RefreshRecyclerView;
import cn.com.melneria.shopping.common.widget.view.UEView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 带下拉刷新/分页加载的RecyclerView列表activity, 分页同BaseRecyclerViewListFragment:
 * GET req.url?pageSize=&pageNo=&body..., status >= 0为成功, 读total与pageNo, 页数由GetPageTotalUtils
 * 算出, 超过页数后显示"没有更多". afterDataSet拿到的是这一页(去重后)的新数据, 在它之后才并入mData.
 */
public abstract class BaseRecyclerViewListActivity<T> extends BaseActivity {
    /**
     * loadData()发出的第一次请求是否强制走网络
     */
    protected boolean isForceRefresh;
    /**
     * 从1开始的页码: 刷新时置1, 加载更多前加1, 每次成功的响应后取响应的"pageNo"
     */
    protected int pageNo = 1;
    /**
     * Sent as the pageSize parameter and used with total to compute pageTotal; change it before
     * the first request.
     */
    protected int pageSize = 10;
    /**
     * Recomputed after each successful response. It stays 0 until then, which makes load-more hide
     * the footer instead of sending a request.
     */
    protected int pageTotal;
    /**
     * The "total" field of the last successful response, or 0 when the field is missing.
     */
    protected int total;
    /**
     * 当前请求是否为加载更多
     */
    protected boolean isLoadMore;
    protected List<T> mData = new ArrayList<>();
    /**
     * Items already shown, used to drop repeats across pages. It relies on T's equals and
     * hashCode, and is cleared together with mData on a refresh.
     */
    private Set<T> set = new HashSet<>();

    //列表上方固定的布局(如排序栏)
    private LinearLayout mPinkTopLayout;
    //盖在列表上的布局(如筛选面板)
    private FrameLayout mFollowTopLayout;
    protected RefreshRecyclerView mRecyclerView;
    protected UEView mUEView;

    /**
     * 一次GET请求: bodyMap的内容作为url参数发送
     */
    public class Req {
        /**
         * Must not already have a query string, because "?pageSize=" is appended directly to it.
         */
        public String url;
        public Map<String, String> headersMap;
        /**
         * Each entry is URL-encoded and appended after pageSize and pageNo, in the map's iteration
         * order.
         */
        public Map<String, String> bodyMap;

        public Req() {
        }

        public Req(String url, Map<String, String> headersMap, Map<String, String> bodyMap) {
            this.url = url;
            this.headersMap = headersMap;
            this.bodyMap = bodyMap;
        }
    }

    /**
     * @return 请求对象, 为null时不请求
     */
    protected abstract Req onCreateReq();

    /**
     * Called on every successful response. Returning null or an empty list means no new items, and
     * a thrown exception is handled as a failure with code -1.
     */
    protected abstract List<T> parseList(JSONObject json) throws Exception;

    /**
     * 成功的响应在parseList之前先交给这里
     */
    protected void beforeDataSet(JSONObject json, boolean isLoadMore) {
    }

    /**
     * 这一页的新数据, 并入mData之前
     */
    protected void afterDataSet(List<T> data, JSONObject json, boolean isLoadMore) {
    }

    /**
     * 一次请求结束(成功或失败)
     */
    protected void loadFinish(boolean isLoadMore) {
    }

    public void setForceRefresh(boolean forceRefresh) {
        isForceRefresh = forceRefresh;
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_base_recycler_view_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mPinkTopLayout = (LinearLayout) findViewById(R.id.ll_pink_top);
        mFollowTopLayout = (FrameLayout) findViewById(R.id.fl_follow_top);
        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresh_recycler_view);
        mUEView = (UEView) findViewById(R.id.ueview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 第一次的响应或失败到来之前显示加载中
        mUEView.showLoading();
    }

    @Override
    protected void initListener() {
        super.initListener();
        //点击重试
        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying keeps the current pageNo and mode instead of calling startRefresh, and
                // forces the network.
                mUEView.showLoading();
                loadData(true);
            }
        });

        mRecyclerView.setLoadingListener(new RefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Without a network the refresh ends at once, but loadFinish(false) still runs, so
                // subclasses see the attempt finish.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    startRefresh();
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
                    mRecyclerView.refreshComplete();
                    loadFinish(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // pageNo is raised before the request is sent; a failed request lowers it
                    // again. isLoadMore stays true until startRefresh sets it back.
                    pageNo++;
                    isLoadMore = true;
                    loadData(true);
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load after onCreate. pageNo is 1 and isLoadMore is false unless a subclass
        // changed them.
        loadData(isForceRefresh);
    }

    /**
     * 从第一页重新加载
     */
    protected void startRefresh() {
        pageNo = 1;
        // Resetting isLoadMore here is what lets the next loadData skip the no-more checks.
        isLoadMore = false;
        loadData(true);
    }

    /**
     * 刷新列表(如排序/筛选改变后)
     */
    public void autoRefresh(Bundle bundle) {
        // Clears the status page first so it does not stay over the refreshed list.
        mUEView.hideAll();
        startRefresh();
    }

    /**
     * 发出请求, isRefresh传给HttpUtils.get(为true时强制走网络)
     */
    protected void loadData(boolean isRefresh) {
        // The no-more checks apply only to load-more and only while the network is available.
        if (NetworkUtils.isNetworkAvailable(mContext) && isLoadMore) {
            // 总数在1~4条或还没有数据时不加载更多, 隐藏footer
            boolean isTPNOMORE = pageTotal < 1 || (total > 0 && total < 5);
            // 页码已超过总页数: 没有更多
            boolean isGPNOMORE = pageTotal < pageNo;
            // Example: with total 23 and pageTotal 3, asking for pageNo 4 sets no-more without
            // sending a request. With total 3, the footer is hidden before pageNo is compared at
            // all.
            if (isTPNOMORE) {
                mRecyclerView.hideLoaderFooterView();
                return;
            } else if (isGPNOMORE) {
                mRecyclerView.setNoMore(true);
                return;
            }
        }
        Req req = onCreateReq();
        // A null request ends the current indicator and calls loadFinish, just as a finished
        // request would, without touching mData.
        if (req == null) {
            mUEView.hideAll();
            if (isLoadMore) {
                mRecyclerView.loadMoreComplete();
            } else {
                mRecyclerView.refreshComplete();
            }
            loadFinish(isLoadMore);
            return;
        }
        // Example: req.url "/list", pageSize 10, pageNo 2 and a bodyMap of {sort=price asc} give
        // "/list?pageSize=10&pageNo=2&sort=price%20asc".
        String url = req.url + "?pageSize=" + pageSize + "&pageNo=" + pageNo;
        if (req.bodyMap != null) {
            Set<String> keys = req.bodyMap.keySet();
            for (String key : keys) {
                String value = req.bodyMap.get(key);
                // Uri.encode escapes reserved characters, so an "&" or "=" inside a key or value
                // cannot split the parameter.
                url = url.concat("&" + Uri.encode(key) + "=" + Uri.encode(value));
            }
        }

        // The mode is captured now because the field can change, through another refresh or
        // load-more, before the response arrives. Both callbacks use this copy.
        final boolean isLoadMore = this.isLoadMore;
        HttpUtils.get(isRefresh, url, req.headersMap, null, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int code, Exception e) {
                // 只结束当前模式的指示; 已有的条目留在屏幕上, 没有数据时才切换状态页
                ExceptionUtils.exceptionHandler(e);
                if (isLoadMore) {
                    if (pageNo > 1) {
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again; pageNo never drops below 1.
                        pageNo--;
                    }
                    mRecyclerView.loadMoreComplete();
                } else {
                    mRecyclerView.refreshComplete();
                }
                // Example: a failed page 3 with 20 items already shown leaves them in place, while
                // a failed first load with no items shows the error page when offline and the
                // no-data page when online.
                if (mData.isEmpty()) {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        mUEView.showError();
                    } else {
                        mUEView.showNoData();
                    }
                }
                loadFinish(isLoadMore);
            }

            @Override
            public void onSuccess(JSONObject json, HttpManager.PCResponse pcResponse) {
                // 没有status时为0, 算成功; 小于0时msg作为失败原因
                int status = json.optInt("status");
                if (status < 0) {
                    // Sent down the failure path with the status as the code, so the pageNo
                    // rollback and the indicators behave as for any failure.
                    onFailure(status, new Exception(json.optString("msg")));
                    return;
                }
                total = json.optInt("total");
                // The page number comes from the response, so the server's value wins over the one
                // sent; a missing field makes it 0.
                pageNo = json.optInt("pageNo");
                pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                try {
                    // beforeDataSet sees the raw JSON before parsing. An exception from it or from
                    // parseList goes to onFailure(-1).
                    beforeDataSet(json, isLoadMore);
                    List<T> dataList = parseList(json);
                    // A refresh clears both the list and the repeat set before the new page is
                    // added, so items seen on old pages can appear again.
                    if (!isLoadMore) {
                        mData.clear();
                        set.clear();
                    }
                    List<T> temp = new ArrayList<T>();
                    if (dataList != null && !dataList.isEmpty()) {
                        for (T t : dataList) {
                            // HashSet.add returns false for an item already seen, whether on an
                            // earlier page or earlier in this page, so repeats are dropped and the
                            // original order is kept.
                            if (set.add(t)) {
                                temp.add(t);
                            }
                        }
                    }
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    // Without an adapter, nothing is added to mData and afterDataSet is not
                    // called, but the status page below is still updated.
                    if (adapter != null) {
                        afterDataSet(temp, json, isLoadMore);
                        mData.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }
                    if (mData.isEmpty()) {
                        mUEView.showNoData();
                    } else {
                        mUEView.hideAll();
                    }

                    if (isLoadMore) {
                        // Example: with pageTotal 3, loading page 3 still ends with
                        // loadMoreComplete. No-more is set by the pre-check in the next load-more,
                        // when pageNo becomes 4.
                        if (pageTotal < pageNo) {
                            mRecyclerView.setNoMore(true);
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                    } else {
                        // 只有一页数据时直接显示没有更多
                        mRecyclerView.refreshComplete();
                        // Example: total 7 in one page passes true, while total 0 passes false,
                        // clearing a no-more state left from an earlier list.
                        mRecyclerView.setNoMore(pageTotal <= 1 && total > 0);
                    }
                    loadFinish(isLoadMore);
                } catch (Exception e) {
                    // Any exception from the hooks, the parsing or the adapter update is reported
                    // with code -1.
                    onFailure(-1, e);
                }
            }
        });
    }

    /**
     * 在列表上方添加固定的view
     */
    protected void addPinkTop(View view) {
        // Each added view is full width and as tall as its content.
        mPinkTopLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 添加盖在列表上的view, 铺满列表区域
     */
    protected void addFollowTop(View view) {
        // Each added view fills the whole area of the overlay layout.
        mFollowTopLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
