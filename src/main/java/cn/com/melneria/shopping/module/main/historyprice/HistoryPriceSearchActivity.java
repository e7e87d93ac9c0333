/*
 * Shows the locally saved list of looked-up product links, at most the first 30, under a header
 * that either offers the link held in Env.copyLink for lookup or shows a no-link variant. initView
 * builds the list and picks the header, initListener wires the header views, and onResume reloads
 * the list from HistoryLink storage each time the screen comes back. Tapping a row or the
 * start-search view opens HistoryPriceSearchResultActivity with that link. Clearing empties both
 * the shown list and the stored history, and showClearView shows the list title and clear button
 * only while there are rows.
 */
package cn.com.melneria.shopping.module.main.historyprice;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.RefreshRecyclerView;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.HistoryLink;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class HistoryPriceSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView mListTitle;
    private TextView mClearHistoryTv;
    private TextView mHelpTv;
    private TextView mSearchLinkTv;
    private TextView mStartSearchTv;

    /**
     * The adapter is given this same list, so every change to it has to be followed by
     * notifyDataSetChanged on the adapter to show up.
     */
    private List<HistoryLink> mData = new ArrayList<>();
    private RefreshRecyclerView mHistoryLinkRv;



    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("使用帮助");
    }

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_history_price_search;
    }

    @Override
    protected void initView() {
        super.initView();
        mHistoryLinkRv = (RefreshRecyclerView) findViewById(R.id.rv_content);
        mHistoryLinkRv.setPullRefreshEnabled(false);
        mHistoryLinkRv.setLoadingMoreEnabled(false);
        mHistoryLinkRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mHistoryLinkRv.setAdapter(new HistoryPriceAdapter(this, mData));
        // The header layout is chosen once, when the view is built; the search-link and
        // start-search views are only used later when Env.copyLink is non-empty.
        View headerView = LayoutInflater.from(mContext).inflate(
                TextUtils.isEmpty(Env.copyLink) ? R.layout.item_history_no_link_header_layout : R.layout.item_history_link_header_layout,
                mHistoryLinkRv, false);
        mHistoryLinkRv.addHeaderView(headerView);
        mClearHistoryTv = (TextView) headerView.findViewById(R.id.tv_clear_history);
        mHelpTv = (TextView) headerView.findViewById(R.id.tv_help);
        mSearchLinkTv = (TextView) headerView.findViewById(R.id.tv_search_link);
        mStartSearchTv = (TextView) headerView.findViewById(R.id.tv_start_search);
        mListTitle = (TextView) headerView.findViewById(R.id.tv_list_title);
    }



    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9724);
        Mofang.onResume(mContext, "历史价格");
        List<HistoryLink> historyLinks = HistoryLink.getFromLocal();
        // A null or empty stored list leaves mData unchanged, and the clear controls then follow
        // whatever mData already holds.
        if (historyLinks != null && !historyLinks.isEmpty()) {
            mData.clear();
            // Only the first 30 stored entries are shown; with 45 stored links, rows 0 to 29
            // appear and the other 15 stay in storage.
            if (historyLinks.size() > 30) {
                mData.addAll(historyLinks.subList(0, 30));
            } else {
                mData.addAll(historyLinks);
            }
            mHistoryLinkRv.getAdapter().notifyDataSetChanged();
        }
        showClearView(!mData.isEmpty());
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Uses the header views found in initView, so initView must have run before this.
        mClearHistoryTv.setOnClickListener(this);
        mHelpTv.setOnClickListener(this);
        if (!TextUtils.isEmpty(Env.copyLink)) {
            mStartSearchTv.setOnClickListener(this);
            mSearchLinkTv.setText(Env.copyLink);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_history) {
            // 清除
            mData.clear();
            mHistoryLinkRv.getAdapter().notifyDataSetChanged();
            showClearView(false);
            HistoryLink.clear();
        } else if (v.getId() == R.id.tv_help) {
            Bundle bundle = new Bundle();
            bundle.putString("key_title", "使用帮助");
            bundle.putString("key_url", Urls.SEARCH_LINK_HELPER);
            JumpUtils.startActivity(mContext, BaseTerminalActivity.class, bundle);
        } else if (v.getId() == R.id.tv_start_search) {
            showSearchResult(Env.copyLink);
        }
    }


    private class HistoryPriceAdapter extends BaseRecycleViewAdapter<HistoryLink> {
        HistoryPriceAdapter(Context context, List<HistoryLink> data) {
            super(context, data, R.layout.item_history_link_list);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, final HistoryLink data) {
            // The row layout's root view is used directly as the TextView, so
            // item_history_link_list must have a TextView as its root.
            final TextView textView = (TextView) holder.itemView;
            // The result screen stores an empty title when a lookup fails, and those rows show the
            // raw link instead.
            if (!TextUtils.isEmpty(data.title)) {
                textView.setText(data.title);
            } else {
                textView.setText(data.link);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClearView(true);
                    showSearchResult(data.link);
                }
            });
        }
    }

    private void showClearView(boolean show) {
        mListTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        mClearHistoryTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Logs the lookup with its link, then passes the link as "key_link", which
     * HistoryPriceSearchResultActivity reads in initIntent.
     */
    private void showSearchResult(String link) {
        MFEvent.onEvent(mContext, 10140, link, null);
        Bundle bundle = new Bundle();
        bundle.putString("key_link", link);
        JumpUtils.startActivity(this, HistoryPriceSearchResultActivity.class, bundle);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }
}
