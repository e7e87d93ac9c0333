/*
 * Shows one tag's home feed list inside a HomeFragment parent, requesting Urls.HOME_SUB_LIST with
 * the tag id given to newInstance. Each request sends back the "mark" string that the previous
 * response stored in shared preferences, so the server gets the last mark it returned. Refresh
 * completion, load-more completion and UEView state changes are all forwarded to the parent. A
 * first-page response also passes the parent an update count and asks it to show its window. Every
 * parent cast assumes the fragment is hosted by a HomeFragment.
 */
package cn.com.melneria.shopping.module.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.adapter.HomeSubListAdapter;
import cn.com.melneria.shopping.common.base.LazyBaseRecyclerViewListFragment;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.HomeListData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeSubListFragment extends LazyBaseRecyclerViewListFragment<HomeListData>{
    public static Fragment newInstance(String id) {
        HomeSubListFragment homeSubListFragment = new HomeSubListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        homeSubListFragment.setArguments(args);
        return homeSubListFragment;
    }

    @Override protected void initView() {
        super.initView();
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new HomeSubListAdapter(mContext, mData));
        mUEView.getNoDataView().setClickable(false);
        mUEView.getLoadingView().setClickable(false);
    }

    @Override
    protected void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                HomeFragment homeFragment = (HomeFragment) getParentFragment();
                homeFragment.onFinishRefresh();
            }

            @Override
            public void onFinishLoader() {
                super.onFinishLoader();
                HomeFragment homeFragment = (HomeFragment) getParentFragment();
                // Both finish callbacks, refresh and load-more, end in the parent's
                // onFinishRefresh.
                homeFragment.onFinishRefresh();
            }
        });
        mUEView.setOnPageChangeListener(new UEView.OnPageChangeListener() {
            @Override
            public void onChange(int state, UEView ueView) {
                HomeFragment homeFragment = (HomeFragment) getParentFragment();
                homeFragment.onUEViewChange(state);
            }
        });
    }

    @Override
    protected Req onCreateReq() {
        // The mark is left out when the stored value is empty, which covers the first request and
        // any request after a response that had no "mark" field.
        String mark = PreferencesUtils.getPreference(mContext, "default_pref", "key_mark", "");
        Map<String, String> bodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(mark)) {
            bodyMap.put("mark", mark);
        }
        // The tag id from newInstance is always sent as "tagId", whether or not a mark is also
        // sent.
        String id = getArguments().getString("id");
        bodyMap.put("tagId", id);
        return new Req(Urls.HOME_SUB_LIST, null, bodyMap);
    }

    @Override
    protected void beforeDataSet(JSONObject json, boolean isLoadMore, HttpManager.PCResponse pcResponse) {
        // optString gives "" when "mark" is absent, so that empty value is stored and the next
        // onCreateReq sends no mark.
        String mark = json.optString("mark");
        PreferencesUtils.setPreferences(mContext, "default_pref", "key_mark", mark);

        // Only a first-page load, not a load-more, updates the parent; optInt yields 0 when
        // "update" is missing.
        if (!isLoadMore) {
            int update = json.optInt("update");
            HomeFragment homeFragment = (HomeFragment) getParentFragment();
            homeFragment.showUpdateInfo(update);
            homeFragment.showUIWindow();
        }
    }

    @Override
    protected List<HomeListData> parseList(JSONObject jsonObject) throws Exception {
        return HomeListData.parseList(jsonObject.optJSONArray("data"));
    }
}
