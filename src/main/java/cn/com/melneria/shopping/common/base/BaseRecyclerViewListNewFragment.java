/*
 * Provides a reusable list screen that loads pages of JSON over GET and shows them in a
 * pull-to-refresh RecyclerView, with an empty/error state view and slots for extra layouts above
 * and below the list. Subclasses supply the request, the parsing and hooks around each update. The
 * swipe, refresh, load-more and retry listeners set the shared fields pageNo and isLoadMore and
 * then call loadData(boolean). loadData(boolean) builds the URL, sends it through HttpUtils and,
 * on success, merges de-duplicated items into mData, notifies the adapter and updates the footer
 * and state view. initView must run before initListener or any load, because those dereference the
 * views it looks up.
 */
package cn.com.melneria.shopping.common.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.ExceptionUtils;
import cn.com.melneria.shopping.common.utils.GetPageTotalUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.BaseRefreshHeader;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.RefreshRecyclerNewView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 常用的带有刷新/分页的和recyclerview结合的fragment
 */
public abstract class BaseRecyclerViewListNewFragment<T> extends BaseFragment {
    /**
     * When true, req.url is requested exactly as given, with no pageSize, pageNo or body
     * parameters appended.
     */
    protected boolean isJsonTest = false;
    /**
     * When true, loadData() skips the fetch, so the first request must come from a listener,
     * startRefresh or an explicit loadData(boolean) call.
     */
    private boolean isLazyLoad;
    /**
     * Passed to HttpUtils.get as its isRefresh argument on the load started by loadData().
     */
    protected boolean isforceRefresh;
    /**
     * 1-based page index: reset to 1 on refresh, incremented before a load-more, then overwritten
     * by the "pageNo" of each successful response.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;
    /**
     * Recomputed from total and pageSize after every successful response; it stays 0 before the
     * first one, and the load-more guard treats that as nothing more to load.
     */
    protected int pageTotal;
    /**
     * Rows accumulated across pages; cleared on each successful non-load-more response and handed
     * to afterDataSet and endDisplay.
     */
    protected List<T> mData = new ArrayList<>();

    //title bar
    private TitleBar mTitleBar;

    //top layout  title bar之下, 刷新上, 自定义布局
    private LinearLayout mTopLayout;

    //top layout  自定义布局, 刷新下 通常是过滤器等
    protected LinearLayout mTopBottom;

    //recycler view
    protected RefreshRecyclerNewView mRecyclerView;

    //swipe layout
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected UEView mUEView;
    protected RelativeLayout reRefreshRoot;

    //bottom layout
    private LinearLayout mBottomLayout;
    /**
     * Mode of the current request; each request's callbacks use the value it had when that
     * request was sent.
     */
    private boolean isLoadMore;
    protected int total;
    /**
     * Tracks items already shown, by equals and hashCode of T, so a repeated item from a later
     * page is dropped; cleared together with mData.
     */
    private Set<T> set = new HashSet<>();
    /**
     * When false, loading past the last page only completes the footer instead of switching it to
     * the no-more state.
     */
    private boolean isShowNoMore=true;
    protected BaseRefreshHeader topRefreshView = null;

    public void setShowNoMore(boolean showNoMore) {
        isShowNoMore = showNoMore;
    }

    /**
     * Describes one GET request; the body entries are sent as query parameters, not as a request
     * body.
     */
    public class Req {
        /**
         * 请求的url
         */
        public String url;
        /**
         * 请求的Headers
         */
        public Map<String, String> headersMap;
        /**
         * 请求的Body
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
     * 创建请求对象
     * @return 请求对象 请求一定为GET类型
     */
    protected abstract Req onCreateReq();
    /**
     * Receives the raw response before parseList on every response whose status is zero or more;
     * isLoadMore tells whether it extends the current list.
     */
    protected abstract void beforeDataSet(JSONObject json, boolean isLoadMore);
    /**
     * 解析数据
     * @param json
     * @return 解析出List
     * @throws Exception
     */
    protected abstract List<T> parseList(JSONObject json) throws Exception;

    public void setForceRefresh(boolean forceRefresh) {
        isforceRefresh = forceRefresh;
    }

    public void setLazyLoad(boolean lazyLoad) {
        isLazyLoad = lazyLoad;
    }

    /**
     * 设置标题
     * @param titleBar
     */
    protected abstract void setTitleBar(TitleBar titleBar);
    /**
     * Called only when the RecyclerView has an adapter, after the new items are appended and
     * before notifyDataSetChanged.
     */
    protected abstract void afterDataSet(List<T> mData, boolean isLoadMore);

    /**
     * Optional hook, called after the empty or content state is chosen, whether or not an adapter
     * exists.
     */
    protected void endDisplay(List<T> mData, boolean isLoadMore){}

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_base_refresh_recycle_new_view_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRecyclerView = (RefreshRecyclerNewView) findViewById(R.id.refresh);
        mTopLayout = (LinearLayout) findViewById(R.id.ll_flow_top);
        mTopBottom = (LinearLayout)findViewById(R.id.ll_top_flow_bottom);
        reRefreshRoot = (RelativeLayout)findViewById(R.id.re_refresh_root);
        mBottomLayout = (LinearLayout) findViewById(R.id.ll_flow_bottom);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_id);
        mUEView = (UEView) findViewById(R.id.ueview);
        // The loading state stays visible until a response or failure replaces it.
        mUEView.showLoading();
        setTitleBar(mTitleBar);
    }

    @Override
    protected void initListener() {
        super.initListener();

        //点击重试
        mUEView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUEView.showLoading();
                // Retries without resetting pageNo or isLoadMore, so it repeats the request in the
                // mode that last ran.
                loadData(true);
            }
        });

        //swipe 刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                isLoadMore = false;
                loadData(true);
            }
        });

        //recycleview的刷新与加载更多监听
        mRecyclerView.setLoadingListener(new RefreshRecyclerNewView.LoadingListener() {
            @Override
            public void onRefresh(Bundle bundle) {
                // A bundle with entries restarts from page 1 and takes its isRefresh flag from
                // "key_refresh", defaulting to true. A null or empty bundle goes through
                // startRefresh. Without a network, both refresh indicators are stopped so neither
                // keeps spinning.
                if(NetworkUtils.isNetworkAvailable(getActivity())) {
                    if(null !=bundle && bundle.size()>0){
                        pageNo = 1;
                        isLoadMore = false;
                        boolean isRefresh = bundle.getBoolean("key_refresh",true);
                        loadData(isRefresh);
                    }else {
                        startRefresh();
                    }
                } else {
                    ToastUtils.showShort(getActivity(), getString(R.string.notify_no_network));
                    mRecyclerView.refreshComplete();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onLoadMore() {
                if(NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The page is advanced before loading; the no-more guard in loadData(boolean)
                    // may then return without sending a request.
                    pageNo++;
                    isLoadMore = true;
                    loadData(true);
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getString(R.string.notify_no_network));
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();

        // 单独首次加载
        if (!isLazyLoad) {
            loadData(isforceRefresh);
        }
    }

    public void startRefresh() {
        pageNo = 1;
        isLoadMore = false;
        loadData(true);
    }

    @Override
    public void autoRefresh(Bundle bundle) {
        // A null bundle is replaced so that putBoolean below has a target.
        if(null==bundle){
            bundle = new Bundle();
        }
        super.autoRefresh(bundle);
        bundle.putBoolean("key_refresh",true);

        if(mUEView != null) {
            mUEView.hideAll();
        }

        if (mRecyclerView != null) {
            // Posted so that setRefreshing runs on the layout's message queue. startRefresh()
            // resets pageNo and isLoadMore and requests page 1.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // 设置swipe recycle view
                    swipeRefreshLayout.setRefreshing(true);
                    startRefresh();

                }
            });
        }
    }

    /**
     * Central request routine; isRefresh is forwarded unchanged to HttpUtils.get.
     */
    protected void loadData(boolean isRefresh){
        if(NetworkUtils.isNetworkAvailable(getActivity())&& isLoadMore) {
            // Checked only on load-more with a network. For example, total 3 falls in 1..4, so the
            // footer is hidden and nothing is requested. pageTotal below 1 covers both "no
            // response yet" and "empty result".
            boolean isTPNOMORE = pageTotal < 1 || (total > 0 && total < 5);
            // For example, with pageTotal 3 and pageNo already incremented to 4, the footer
            // switches to no-more and no request is made.
            boolean isGPNOMORE = pageTotal < pageNo && isShowNoMore;
            if (isTPNOMORE) {
                mRecyclerView.hideLoaderFooterView();
                return;
            } else if (isGPNOMORE) {
                mRecyclerView.setNoMore(true);
                return;
            }
        }
        Req req = onCreateReq();
        // A null request ends whichever indicator is active and sends nothing, so a subclass can
        // return null to suppress a load.
        if (req == null) {
            mUEView.hideAll();
            if (isLoadMore) {
                mRecyclerView.loadMoreComplete();
            } else {
                mRecyclerView.refreshComplete();
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            String url;
            if(!isJsonTest){
                // pageSize
                url = req.url +"?pageSize=" + pageSize +"&pageNo="+pageNo;
                // Body
                if(req.bodyMap != null){
                    Set<String> keys = req.bodyMap.keySet();
                    for (String key : keys) {
                        String value = req.bodyMap.get(key);
                        url = url.concat("&" + Uri.encode(key) + "=" + Uri.encode(value));
                    }
                }
            }else{
                url = req.url;
            }

            final boolean isLoadMore = this.isLoadMore;
            HttpUtils.get(isRefresh,url, req.headersMap, null, new HttpUtils.JSONCallback() {
                @Override
                public void onFailure(int code,Exception e) {
                    // Stops only the indicator for the current mode. Existing rows stay on screen,
                    // and the state view changes only when mData is empty.
                    ExceptionUtils.exceptionHandler(e);
                    if (isLoadMore) {
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        mRecyclerView.loadMoreComplete();
                    } else {
                        mRecyclerView.refreshComplete();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (mData.isEmpty()) {
                        // 当前无数据,显示
                        if (!NetworkUtils.isNetworkAvailable(mContext)) {
                            // Chooses the error state without a network and the no-data state when
                            // the network is up.
                            mUEView.showError();
                        } else {
                            mUEView.showNoData();
                        }
                    }
                }

                @Override
                public void onSuccess(JSONObject json,HttpManager.PCResponse pcResponse) {
                    // A missing "status" reads as 0 and counts as success; a negative status goes
                    // to onFailure.
                    int status = json.optInt("status");

                    if(status >= 0){

                        total = json.optInt("total");
                        // A response without "pageNo" sets pageNo to 0.
                        pageNo = json.optInt("pageNo");
                        pageTotal = GetPageTotalUtils.getPageTotal(total,pageSize);

                        try {
                            beforeDataSet(json, isLoadMore);
                            List<T> dataList = parseList(json);
                            // A refresh replaces the list, so the de-duplication set restarts too.
                            if(!isLoadMore){
                                mData.clear();
                                set.clear();
                            }
                            List<T> temp = new ArrayList<T>();
                            if(dataList != null && !dataList.isEmpty()){
                                for (T t : dataList){
                                    // set.add returns false for an item already shown, so only
                                    // unseen items reach temp.
                                    if(set.add(t)){
                                        temp.add(t);
                                    }
                                }
                            }
                            RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                            // Without an adapter, the new items are not added to mData and
                            // afterDataSet is skipped, so an empty mData then shows the no-data
                            // state.
                            if (adapter != null) {
                                mData.addAll(temp);
                                afterDataSet(mData, isLoadMore);
                                adapter.notifyDataSetChanged();
                            }
                            if (mData.isEmpty()) {
                                //当前无数据,显示
                                mUEView.showNoData();
                            } else {
                                mUEView.hideAll();
                            }
                            endDisplay(mData,isLoadMore);

                            if (isLoadMore) {
                                // Same rule as the pre-request guard: once pageNo passes
                                // pageTotal, the footer switches to no-more.
                                if (pageTotal < pageNo && isShowNoMore) {
                                    mRecyclerView.setNoMore(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                            } else {
                                // On a first page, more than one page or an empty result just ends
                                // the refresh. Exactly one page with data (pageTotal 1, total
                                // above 0) shows the no-more footer straight away.
                                if(pageTotal>1 || total <= 0) {
                                    mRecyclerView.refreshComplete();
                                    swipeRefreshLayout.setRefreshing(false);
                                } else {
                                    mRecyclerView.setNoMore(true);
                                }
                                // The swipe spinner is stopped on both branches.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (Exception e) {
                            //把异常抛出给onFailure方法
                            onFailure(-1,e);
                        }
                    }else{
                        // The server's "msg" becomes the exception message passed to the failure
                        // handling.
                        onFailure(status, new Exception(json.optString("msg")));
                    }

                }
            });
        }
    }

    /**
     * 在mTopLayout添加view
     * @param layoutId 布局id
     */
    protected void addTopLayout(int layoutId){
        //默认宽度铺满, 高度自适应
        addTopLayout(layoutId,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在mTopLayout添加view
     * @param layoutId 布局id
     * @param layoutParams 布局参数 (注:mTopLayout 为 LinearLayout)
     */
    protected void addTopLayout(int layoutId,LinearLayout.LayoutParams layoutParams){
        // Inflated without a parent, so the given layoutParams apply when it is added.
        View inflate = View.inflate(getActivity(), layoutId, null);
        if(inflate != null){
            mTopLayout.addView(inflate,layoutParams);
        }
    }

    /**
     * 在mTopBottom添加view
     * @param layoutId 布局id
     */
    protected View addTopBottomLayout(int layoutId){
        //默认宽度铺满, 高度自适应
        View view = addTopBottomLayout(layoutId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 在mTopBottom添加view
     * @param layoutId 布局id
     * @param layoutParams 布局参数
     */
    protected View addTopBottomLayout(int layoutId,LinearLayout.LayoutParams layoutParams){
        View inflate = View.inflate(getActivity(), layoutId, null);
        if(inflate != null){
            mTopBottom.addView(inflate,layoutParams);

        }
        // Returns the container mTopBottom, not the inflated view.
        return mTopBottom;
    }


    /**
     * 在刷新View添加布局
     * @param refreshHeader 刷新View的header
     * @param inflate 布局
     */
    protected void addTopLayoutView(BaseRefreshHeader refreshHeader, View inflate) {
        if (refreshHeader == null || inflate == null) {
            return;
        }
        // Both arguments must be non-null, or the call does nothing; the header is kept and
        // registered with the RecyclerView before its view is added.
        topRefreshView = refreshHeader;
        mRecyclerView.setmTopRefreshHeader(topRefreshView);

        mTopLayout.addView(inflate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * 添加view到 mBottomLayout
     * @param layoutId 布局id
     */
    protected void addBottomLayout(int layoutId){
        View inflate = View.inflate(getActivity(), layoutId, null);
        if(inflate != null){
            // Added with the container's default layout parameters, unlike the top slots.
            mBottomLayout.addView(inflate);
        }
    }

}
