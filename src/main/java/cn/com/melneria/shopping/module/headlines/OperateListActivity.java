/*
 * Shows a paginated, pull-to-refresh list of recommended items and records which rows the user
 * actually scrolls into view, then reports their ids in batches. Each server response carries a
 * track value that parseList stores. That value goes back as the body of the next request and is
 * passed along with every item click and every view report. The scroll listener gathers visible
 * items into reportData. That batch is flushed after each load-more page and when the screen
 * pauses, and each flush clears it.
 */
package cn.com.melneria.shopping.module.headlines;

import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.OperateListAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.OperateData;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OperateListActivity extends BaseSwipeRefreshActivity<OperateData> {

    private OperateListAdapter    mAdapter;
    /**
     * Last track read from a response; it is null until the first parse, so the first request
     * sends a null body value.
     */
    private String track;

    /**
     * Items seen since the last flush; duplicates are skipped through contains, so this depends on
     * OperateData equality.
     */
    private List<OperateData> reportData             = new ArrayList<>();

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setCenterTv("有好货");
        titleBar.setLeft(R.drawable.ic_app_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        UIUtils.setLightStatusBar(this, false);
        // initListener attaches the click listener to mAdapter, so it relies on the adapter being
        // created here first.
        mRecyclerView.setAdapter(mAdapter = new OperateListAdapter(this, mData));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new OnItemClickListener<OperateData>() {
            @Override
            public void onItemClick(int position, OperateData data) {
                // Uses the track from the latest response, not the one that was current when this
                // row was loaded.
                JumpUtils.jump2ListDetail(mContext, data.getId() , track);
            }
        });
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {//滑动监听
            @Override
            public void onScrolled(int firstVisibleItemPosition, int lastVisibleItemPosition, int lastDataPosition, boolean isApiScroll, boolean isPullingUp, boolean isLoadingData) {
                super.onScrolled(firstVisibleItemPosition, lastVisibleItemPosition, lastDataPosition, isApiScroll, isPullingUp, isLoadingData);
                int limit = lastVisibleItemPosition;
                // The range is inclusive of both ends. For example, first=3 and last=6 with
                // mData.size()=5 record only indices 3 and 4, because the bounds check drops
                // positions outside the data, including -1.
                for (int i = firstVisibleItemPosition; i <= limit; i++) {
                    if (i >= 0 && i < mData.size()) {
                        OperateData data = mData.get(i);
                        if (!reportData.contains(data)) {
                            reportData.add(data);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void beforeDataSet(JSONObject jsonObject, boolean isLoadMore) {

    }

    @Override
    protected void afterDataSet(List<OperateData> data, JSONObject rootJson, boolean isLoadMore) {
        // Only load-more pages trigger a flush; a first-page load or refresh (pageNo 1) keeps
        // collecting.
        if (pageNo>1){
            reportData();
        }

    }

    @Override
    protected List<OperateData> parseList(JSONObject jsonObject) throws Exception {
        // optString yields an empty string when the key is missing, so after any parse track is
        // never null.
        track = jsonObject.optString("track");
        return OperateData.parseList(jsonObject);
    }

    @Override
    protected Req onCreateReq() {
        HashMap<String,String> bodyMap = new HashMap<>();
        bodyMap.put("track",track);
        return new Req(Urls.RECOMMEND_LIST,null,bodyMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFEvent.onPage(mContext,9749);
        Mofang.onResume(mContext, "有好货列表");
        UIUtils.setLightStatusBar(mContext, true);
    }

    private void reportData(){
        if (!reportData.isEmpty()) {
            // Sends the batch as one comma-joined id string, tagged with the current track.
            ClickCountUtils.reportViewCount(1, "list", getVisitedIds(), track);
            // Clearing after each report means an item scrolled back into view after a flush is
            // counted again in the next batch.
            reportData.clear();
        }
    }

    private String getVisitedIds() {
        StringBuilder builder = new StringBuilder();
        // Joins ids with commas and no trailing separator; ids 7, 9 and 12 give "7,9,12".
        for (int i = 0; i < reportData.size(); i++) {
            if ( i == 0){
                builder.append(reportData.get(0).getId());
            }else{
                builder.append(",").append(reportData.get(i).getId());
            }

        }
        return builder.toString();
    }
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
        // Flushing on pause reports items viewed on the last page, which no further load-more
        // would send.
        reportData();
    }
}
