/*
 * Shows the flash-sale items of one time tab of one mall. It requests that mall's list URL with
 * the tabId from its arguments and parses items from the response's "data" array. A first-page
 * response also carries the "groups" tabs, which go to the parent LimitBuyFragment to refresh its
 * tab strip without rebuilding its pager. The parent casts assume the fragment is hosted by a
 * LimitBuyFragment.
 */
package cn.com.melneria.shopping.module.main.limitbuy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.adapter.LimitBuyAdapter;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.LimitBuy;
import cn.com.melneria.shopping.model.LimitTime;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LimitBuyFragmentList extends BaseSwipeRefreshFragment<LimitBuy> {
    private String tabId;
    private int mallType;

    public static Fragment newInstance(int mallType, String tabId) {
        LimitBuyFragmentList fragmentList = new LimitBuyFragmentList();
        Bundle bundle = new Bundle();
        bundle.putInt("mallType", mallType);
        bundle.putString("tabId", tabId);
        fragmentList.setArguments(bundle);

        return fragmentList;
    }

    @Override protected void initIntent() {
        super.initIntent();
        Bundle bundle = getArguments();
        // Both values come from newInstance; mallType 0 and 1 pick their own URL in onCreateReq,
        // and any other value picks the default one.
        mallType = bundle.getInt("mallType");
        tabId = bundle.getString("tabId");
    }

    @Override protected void initView() {
        super.initView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new LimitBuyAdapter(mContext, mData));
    }

    @Override protected void initListener() {
        super.initListener();
        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override public void onChange(int state, UEView ueView) {
                // STATE_HIDE hides the parent's loading, error and empty views once this list has its
                // own state to show.
                if (state == UEView.STATE_HIDE) {
                    LimitBuyFragment limitBuyFragment = (LimitBuyFragment) getParentFragment();
                    limitBuyFragment.getUEView().hideAll();
                }
            }
        });
    }

    @Override protected Req onCreateReq() {
        String url = "https://csc.melneria.com.cn/s-300/buy/secondkill/getTaobaoList.xsp";
        if (mallType == 0) {
            url = "https://csc.melneria.com.cn/s-300/buy/secondkill/getJdList.xsp";
        } else if (mallType == 1) {
            url = "https://csc.melneria.com.cn/s-300/buy/secondkill/getSuningList.xsp";
        }
        HashMap<String, String> paramMap = new HashMap<>();
        // tabId is the only parameter, so each page asks the same mall URL for its own tab's
        // items.
        paramMap.put("tabId", tabId);
        LogUtils.e("cys", "curr mallType:" + mallType + " tabId:" + tabId + " url:" + url);
        return new Req(url, null, paramMap);
    }

    @Override protected void beforeDataSet(JSONObject jsonObject, boolean isLoadMore, HttpManager.PCResponse pcResponse) {
        // Load-more responses skip the tab update; only a first page refreshes the parent's strip,
        // and init false keeps the parent's pages from being recreated.
        if (!isLoadMore) {
            LimitTime limitTime = new LimitTime(jsonObject.optJSONObject("groups"));
            ((LimitBuyFragment) getParentFragment()).updateTimeIndicator(limitTime, false);
        }
    }

    @Override protected List<LimitBuy> parseList(JSONObject jsonObject) throws Exception {
        return LimitBuy.parseList(jsonObject.optJSONArray("data"));
    }
}
