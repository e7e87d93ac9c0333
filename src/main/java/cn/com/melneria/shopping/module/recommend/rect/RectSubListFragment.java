/*
 * Shows recommended items in a two-column staggered grid under an optional header image ad. Each
 * request posts the track from the previous response, and parseList stores the new one and hands
 * it to every parsed item. The scroll listener gathers visible items for view-count reporting, and
 * it also redraws the whole adapter when the list comes back to the top after being scrolled away.
 * A touch callback lets the enclosing RectHomeFragment keep the gesture, and removing the
 * adapter's last item triggers a refresh. Gathered items are sent by reportViewCount after later
 * pages load and on either pause path, then cleared.
 */
package cn.com.melneria.shopping.module.recommend.rect;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.RectSubListAdapter;
import cn.com.melneria.shopping.callback.OnLastItemDeleteCallback;
import cn.com.melneria.shopping.callback.OnPreInterceptTouchEventCallback;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AdvUtils;
import cn.com.melneria.shopping.common.utils.ClickCountUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.StringUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.UEView;
import cn.com.melneria.shopping.model.Adv;
import cn.com.melneria.shopping.model.RectList;
import cn.com.melneria.shopping.module.recommend.RectHomeFragment;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 子列表
 */
public class RectSubListFragment extends BaseSwipeRefreshFragment<RectList> {
    private ImageView mFocusAdIv;
    private String track;   //每次后台返回的track，用于下次请求
    private RectSubListAdapter mRectSubListAdapter;
    /**
     * Items seen since the last report; duplicates are skipped, so each entry appears once per
     * report.
     */
    private List<RectList> reportData = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        View headerView = View.inflate(mContext, R.layout.layout_rect_focus, null);
        mFocusAdIv = (ImageView) headerView.findViewById(R.id.iv_focus_ad);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setBackgroundResource(R.drawable.ic_rect_list_bg);
        // Left padding 12dp and bottom padding 33dp are converted to pixels for the device
        // density.
        mRecyclerView.setPadding(DisplayUtils.convertDIP2PX(mContext, 12), 0, 0, DisplayUtils.convertDIP2PX(mContext, 33));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between spans to close
        // gaps that open up while scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRectSubListAdapter = new RectSubListAdapter(mContext, mData));
        showFocusAd();
        mUEView.getNoDataView().setClickable(false);
    }


    private void showFocusAd() {
        final Adv rectTopAd = AdvUtils.getRectTopAd(mContext);
        // The header image is hidden when there is no stored ad or the ad has no image, so no
        // click listener is set in that case.
        if (rectTopAd == null || StringUtils.isEmpty(rectTopAd.image)) {
            mFocusAdIv.setVisibility(View.GONE);
            return;
        }
        ImageLoadUtils.load(rectTopAd.image, mFocusAdIv);
        mFocusAdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MFEvent.onEvent(mContext, 11247);
                JumpUtils.jump2AdDetail(mContext, rectTopAd.title, rectTopAd.url, 4);
            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            // Both fields live in the listener instance, so their state lasts across scroll events
            // for the life of this listener.
            boolean hasNotify = true;//是否已触顶刷新（true表示已刷新，为false时滚动到顶部会再次刷新）
            int topLastVisibleItemPosition = -1;//上次触顶刷新时最后可见item的位置

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //       记录item的位置 StaggeredGridLayoutManager记录item位置很麻烦
                int firstItemPosition = mRecyclerView.getFirstVisiblePosition();
                int last_item = mRecyclerView.getLastVisibleItemPosition();
                // A refresh needs the list to be idle and unable to scroll up. Because it then
                // records the last visible position, firstItemPosition is not above that value
                // straight away and hasNotify stays true.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !mRecyclerView.canScrollVertically(-1)) { //监听是否在顶部，listView可以使用getFirstVisiblePosition() == 0
                    //这里yourList.canScrollVertically(-1)的值表示是否能向上滚动，false表示已经滚动到顶部
                    if (null != mRecyclerView.getAdapter() && (!hasNotify)) {
                        hasNotify = true;
                        topLastVisibleItemPosition = last_item;
                        mRecyclerView.getAdapter().notifyDataSetChanged();//触顶刷新
                        LogUtils.e("cys", "置顶刷新");
                    }
                }
                // Example: the first state change has topLastVisibleItemPosition at -1, so any
                // first position of 0 or more clears hasNotify. After a refresh at the top with
                // last visible position 5, hasNotify stays true until the first visible position
                // passes 5. Scrolling back to the top after that refreshes again.
                if (firstItemPosition > topLastVisibleItemPosition) {
                    hasNotify = false;//重置hasNotify
                    LogUtils.e("cys", "重置hasNotify = false");
                }
            }

            @Override
            public void onScrolled(int firstVisibleItemPosition, int lastVisibleItemPosition, int lastDataPosition, boolean isApiScroll, boolean isPullingUp, boolean isLoadingData) {
                super.onScrolled(firstVisibleItemPosition, lastVisibleItemPosition, lastDataPosition, isApiScroll,
                        isPullingUp, isLoadingData);
                // Positions outside mData are skipped before get, as in the activity's listener.
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    if (i < 0 || i >= mData.size()) {
                        continue;
                    }
                    RectList data = mData.get(i);
                    if (!reportData.contains(data)) {
                        reportData.add(data);
                    }
                }
            }

        });
        mSwipeRefreshLayout.setOnPreInterceptTouchEventCallback(new OnPreInterceptTouchEventCallback() {
            @Override
            public boolean shouldDisallowInterceptTouchEvent(MotionEvent ev) {
                Fragment parentFragment = getParentFragment();
                // Only a RectHomeFragment parent can claim the touch; any other parent, or none,
                // falls through to false.
                if (parentFragment instanceof RectHomeFragment) {
                    RectHomeFragment rectHomeFragment = (RectHomeFragment) parentFragment;
                    // Returns true while the parent scroll view is scrolled down or mUEView
                    // reports STATE_LOADING; this keeps the pull-to-refresh from taking the touch so the
                    // outer view can scroll.
                    if (rectHomeFragment.getPinkNsv().getScrollY() > 0 || mUEView.getState() == UEView.STATE_LOADING) {
                        //不做处理
                        return true;
                    }
                }
                return false;
            }
        });

        mRectSubListAdapter.setLastItemDeleteCallback(new OnLastItemDeleteCallback() {
            @Override
            public void lastItemRemoved() {
                // Once the adapter reports that its last item was removed, a refresh is started.
                autoRefresh(null);
            }
        });
    }


    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        // The track from the last parsed response is sent back. On the very first request the
        // field has not been set yet, so it is null.
        bodyMap.put("track", track);
        bodyMap.put("version", "v2");
        return new Req(Urls.RECT_SUB_LIST, null, bodyMap);
    }

    @Override
    protected List<RectList> parseList(JSONObject response) throws Exception {
        track = response.optString("track");
        // Each item gets the track from this response, and the same value feeds the next request
        // and the next report.
        return RectList.parseList(response.optJSONArray("data"), track);
    }

    @Override
    protected void afterDataSet(List<RectList> datas, boolean isLoadMore) {
        super.afterDataSet(datas, isLoadMore);
        // Reporting is tied to pageNo being above 1, so it runs after later pages are loaded.
        if (this.pageNo > 1) {
            reportViewCount();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        Mofang.onPause(mContext);
        // Both this and onPause call reportViewCount; the first call clears reportData, so the
        // second one returns early unless new items were seen in between.
        reportViewCount();
    }

    /**
     * Builds two parallel comma lists from the gathered items. For example, items (id 11, type a)
     * and (id 12, type b) produce "11,12," and "a,b,". Dropping the last character gives "11,12"
     * and "a,b", which are sent with the current track before the list is cleared.
     */
    private void reportViewCount() {
        if (reportData.isEmpty()) {
            return;
        }
        String id = null;
        String type = null;
        StringBuilder stringBuilderId = new StringBuilder();
        StringBuilder stringBuilderType = new StringBuilder();
        for (int i = 0; i < reportData.size(); i++) {
            RectList data = reportData.get(i);
            stringBuilderId.append(data.id).append(",");
            stringBuilderType.append(data.type).append(",");
        }
        if (!TextUtils.isEmpty(stringBuilderId.toString()))
            id = stringBuilderId.toString().substring(0, stringBuilderId.length() - 1);
        if (!TextUtils.isEmpty(stringBuilderType.toString()))
            type = stringBuilderType.toString().substring(0, stringBuilderType.length() - 1);
        ClickCountUtils.reportViewCount(1, type, id, track);
        reportData.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportViewCount();
    }
}
