/*
 * Shows the user's price-drop alerts as a swipe-refresh list. It supplies the base list screen
 * with its request (Urls.PUSH_PRICE_LIST) and with parseList, which turns the response's "data"
 * array into PricePush items. Those items are held in the shared mData list that PricePushAdapter
 * displays, and an inflated empty view covers the no-data case. Adapter events tie back into the
 * screen: any scroll hides an open option popup, and removing the last item forces a refresh. The
 * title bar's help icon opens a web help page, and the screen reports page events on resume, pause
 * and help.
 */
package cn.com.melneria.shopping.module.personal.pricepush;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.PricePushAdapter;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.base.BaseTerminalActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.PricePush;

import com.imofan.android.basic.Mofang;

import java.util.List;

import org.json.JSONObject;

/**
 * The item type PricePush ties the base class's mData list and parser to this screen.
 */
public class PricePushListActivity extends BaseSwipeRefreshActivity<PricePush> {

    private PricePushAdapter mPushAdapter;

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("降价提醒管理");
        titleBar.setRightIcon1(R.drawable.ic_show_price_push_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("key_title", "使用帮助");
                args.putString("key_url", Urls.SEARCH_LINK_HELPER);
                JumpUtils.startActivity(mContext, BaseTerminalActivity.class, args);
                // Records the help page event before the help screen's own Mofang page name is
                // reported.
                MFEvent.onPage(mContext, 9759);
                Mofang.onResume(mContext, "降价提醒教程");
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // The adapter is given mData itself, so whatever the base loads into that list is what the
        // adapter shows. mPushAdapter is assigned here and used in initListener, so initView has
        // to run first.
        mRecyclerView.setAdapter(mPushAdapter = new PricePushAdapter(mContext, mData));

        View emptyView = View.inflate(this, R.layout.item_price_push_empty, null);
        // The row layout added as the no-data view is what the list shows when it has no alerts.
        mUEView.addNoDataView(emptyView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change, not only the start of a drag, asks the adapter to
                // hide whatever option popup is currently open.
                mPushAdapter.setCurrOptionPopViewHide();
            }
        });

        mPushAdapter.setLastItemDeleteCallback(new OnLastItemDeleteCallback() {
            @Override
            public void lastItemRemoved() {
                // When the adapter reports that its last item was removed, autoRefresh reloads the
                // list instead of leaving it empty locally.
                autoRefresh(null);
            }
        });

    }

    @Override
    protected Req onCreateReq() {
        return new Req(Urls.PUSH_PRICE_LIST, null, null);
    }

    @Override
    protected List<PricePush> parseList(JSONObject jsonObject) throws Exception {
        return PricePush.parseList(jsonObject.optJSONArray("data"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext, 9758);
        Mofang.onResume(mContext, "降价提醒");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 reloads, and it does so whatever resultCode the returning screen
        // set.
        if (requestCode == 9) {
            loadData(true);
        }
    }
}
