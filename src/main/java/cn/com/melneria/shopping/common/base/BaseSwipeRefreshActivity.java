/*
 * Activity counterpart of the list base in which an AdvanceSwipeRefreshLayout owns the pull
 * gesture. initView turns off the list's own pull refresh. The swipe listener calls startRefresh,
 * and the loadFinish hook collapses the spinner when a request ends. Both listener and hook use
 * mSwipeRefreshLayout, so initView must run first.
 */
package cn.com.melneria.shopping.common.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.widget.view.AdvanceSwipeRefreshLayout;

/**
 * 外面套一层AdvanceSwipeRefreshLayout的分页列表activity: 下拉由它刷新, 列表自己的下拉刷新关闭;
 * 每次请求结束时收起刷新圈.
 */
public abstract class BaseSwipeRefreshActivity<T> extends BaseRecyclerViewListActivity<T> {

    private AdvanceSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_base_swipe_refresh;
    }

    @Override
    protected void initView() {
        super.initView();
        mSwipeRefreshLayout = (AdvanceSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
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
                    // No request is started, so no loadFinish will arrive; the spinner is
                    // collapsed here directly.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void autoRefresh(Bundle bundle) {
        // The spinner is shown before super starts the refresh. There is no null check, so
        // initView must already have run.
        mSwipeRefreshLayout.setRefreshing(true);
        super.autoRefresh(bundle);
    }

    @Override
    protected void loadFinish(boolean isLoadMore) {
        super.loadFinish(isLoadMore);
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
