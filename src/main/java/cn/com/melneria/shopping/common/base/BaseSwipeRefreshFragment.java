/*
 * Fragment version of the list base in which an AdvanceSwipeRefreshLayout handles pull-to-refresh
 * and the list's own pull refresh is turned off. A pull calls startRefresh. Every loadFinish,
 * whether from success, failure, a null request or an offline pull, collapses the spinner through
 * onFinishRefresh. Two slots are available: the fixed one here, mPinkTopLayout, and the base's
 * overlay added by addTopLayout.
 */
package cn.com.melneria.shopping.common.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.view.AdvanceSwipeRefreshLayout;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

/**
 * 外面套一层AdvanceSwipeRefreshLayout的分页列表fragment: 下拉由mSwipeRefreshLayout刷新,
 * 列表自己的下拉刷新关闭; 每次请求结束时收起刷新圈. 嵌在别的页面里, 没有标题栏.
 */
public abstract class BaseSwipeRefreshFragment<T> extends BaseRecyclerViewListFragment<T> {

    protected AdvanceSwipeRefreshLayout mSwipeRefreshLayout;

    //列表上方固定的布局(如排序栏)
    private LinearLayout mPinkTopLayout;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.fragment_base_swipe_refresh;
    }

    /**
     * Left empty on purpose, because this layout is embedded in another page and the title bar is
     * not used.
     */
    @Override
    protected void setTitleBar(TitleBar titleBar) {
    }

    @Override
    protected void initView() {
        super.initView();
        mSwipeRefreshLayout = (AdvanceSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mPinkTopLayout = (LinearLayout) findViewById(R.id.ll_pink_top);
        // Only the outer layout reacts to a pull, so one gesture cannot start two refreshes.
        mRecyclerView.setPullRefreshEnabled(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    startRefresh();
                } else {
                    ToastUtils.showShort(mContext, getString(R.string.notify_no_network));
                    // No request is sent, so the spinner is collapsed here instead of in
                    // loadFinish.
                    onFinishRefresh();
                }
            }
        });
    }

    @Override
    public void autoRefresh(Bundle bundle) {
        // autoRefresh may arrive before initView. In that case the spinner is skipped, and the
        // base also does nothing because mRecyclerView is null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        super.autoRefresh(bundle);
    }

    @Override
    protected void loadFinish(boolean isLoadMore) {
        super.loadFinish(isLoadMore);
        onFinishRefresh();
    }

    /**
     * 收起下拉刷新圈
     */
    public void onFinishRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 在列表上方添加固定的布局
     */
    protected void addPinkTopLayout(int layoutId) {
        // The layout sits in a fixed slot above the list, unlike addTopLayout, which overlays the
        // list.
        mPinkTopLayout.addView(View.inflate(mContext, layoutId, null), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
