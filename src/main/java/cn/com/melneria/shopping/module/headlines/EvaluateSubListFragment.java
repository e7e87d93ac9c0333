/*
 * Shows one review category as a list fetched from the article recommendation endpoint, filtered
 * by the tag id given to newInstance. Each response carries a track token. The token is kept, sent
 * back with the next request, and attached to both detail jumps and view reports. While the user
 * scrolls, each visible item is collected once into reportData. That batch is sent as a
 * comma-joined id list when the fragment pauses or after each further page loads, and then
 * emptied.
 */
package cn.com.melneria.shopping.module.headlines;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.melneria.shopping.adapter.EvaluateListAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.model.HeadlinesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EvaluateSubListFragment extends BaseSwipeRefreshFragment<HeadlinesData.DataBean> {


    private EvaluateListAdapter mAdapter;
    /**
     * Items seen on screen since the last report; reportViewCount empties it.
     */
    private List<HeadlinesData.DataBean> reportData = new ArrayList<>();
    /**
     * Set from the latest response's track field; it is null until the first response arrives.
     */
    private String track;

    /**
     * Use this factory so onCreateReq can read the tag id from the arguments bundle.
     */
    public static EvaluateSubListFragment newInstance(String tagId) {
        EvaluateSubListFragment evaluateSubListFragment = new EvaluateSubListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        evaluateSubListFragment.setArguments(bundle);
        return evaluateSubListFragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Transparent so the host screen's header background shows through the list.
        mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        mRecyclerView.setAdapter(mAdapter = new EvaluateListAdapter(getContext(), mData));
    }

    @Override
    protected void initListener() {
        super.initListener();

        mAdapter.setOnItemClickListener(new OnItemClickListener<HeadlinesData.DataBean>() {
            @Override
            public void onItemClick(int position, HeadlinesData.DataBean data) {
                JumpUtils.jump2EvaluateDetail(getActivity(), data.id, track);
            }
        });
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScrolled(int firstVisibleItemPosition, int lastVisibleItemPosition, int lastDataPosition, boolean isApiScroll, boolean isPullingUp, boolean isLoadingData) {
                super.onScrolled(firstVisibleItemPosition, lastVisibleItemPosition, lastDataPosition, isApiScroll, isPullingUp, isLoadingData);
                // Positions outside mData, such as a header or footer slot, are skipped by the
                // bounds check below.
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    if (i >= 0 && i < mData.size()) {
                        HeadlinesData.DataBean data = mData.get(i);
                        // The contains check keeps an item from appearing twice in one batch;
                        // because the list is cleared after each report, the same item can be
                        // reported again in a later batch.
                        if (!reportData.contains(data)) {
                            reportData.add(data);
                        }
                    }
                }

            }
        });
    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
             // A missing bundle or an empty tag id simply sends no origin parameter.
             if (getArguments() != null) {
            String tagId = getArguments().getString("tagId");
            if (!TextUtils.isEmpty(tagId)) {
                bodyMap.put("origin", tagId);
            }
        }

        // Empty before the first response, so only later requests carry a track.
        if (!TextUtils.isEmpty(track)) {
            bodyMap.put("track", track);
        }

        return new Req(Urls.ARTICLE_RECOMMEND, null, bodyMap);
    }

    @Override
    protected List<HeadlinesData.DataBean> parseList(JSONObject jsonObject) throws Exception {
        // optString gives an empty string when the field is absent, and onCreateReq then leaves
        // track out of the next request.
        track = jsonObject.optString("track");
        return HeadlinesData.parseDataList(jsonObject);
    }

    @Override
    protected void afterDataSet(List<HeadlinesData.DataBean> data, boolean isLoadMore) {
        super.afterDataSet(data, isLoadMore);
        // Reports after each page beyond the first, flushing what was seen before the list grew;
        // the first page load sends no report.
        if (pageNo > 1) {
            reportViewCount();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        reportViewCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportViewCount();
    }

    /**
     * Sends nothing when no items were seen, and clears afterwards so each collected item is
     * counted once per batch.
     */
    private void reportViewCount() {
        if (!reportData.isEmpty()) {
            ClickCountUtils.reportViewCount(1, "art", getVisitedIds(), track);
            reportData.clear();
        }
    }

    /**
     * Joins the item ids with commas, e.g. ids 11, 12 and 15 give "11,12,15".
     */
    private String getVisitedIds() {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < reportData.size(); i++) {
            if (i == 0) {
                builder.append(reportData.get(0).id);
            } else {
                builder.append(",").append(reportData.get(i).id);
            }
        }
        return builder.toString();
    }

}
