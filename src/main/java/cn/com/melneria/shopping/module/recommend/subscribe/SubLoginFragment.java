/*
 * Shows a signed-in user's subscription feed as a two-column staggered grid, with a header holding
 * hot words and add/manage entries, and an update notice bar above the list. Paging runs through
 * the base swipe-refresh class: onCreateReq sends the current mark cursor, parseList stores the
 * next mark and parses the items, and beforeDataSet reloads hot words on each non-appending load.
 * SubscribeHomeFragment calls onPageShow, which starts a refresh and then asks the server whether
 * new subscription messages exist, sliding the notice in if so. Tapping the notice hides it and
 * auto-refreshes the feed.
 */
package cn.com.melneria.shopping.module.recommend.subscribe;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.SubLoginListAdapter;
import cn.com.melneria.shopping.callback.OnPreInterceptTouchEventCallback;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.HotWordLayout;
import cn.com.melneria.shopping.model.HotWord;
import cn.com.melneria.shopping.model.SubscribeList;
import cn.com.melneria.shopping.module.recommend.RectHomeFragment;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubLoginFragment extends BaseSwipeRefreshFragment<SubscribeList> implements View.OnClickListener {
    /**
     * Paging cursor sent as the "mark" body field. It is cleared on page 1 and replaced by
     * parseList from each response, so every later page depends on the previous response having
     * been parsed.
     */
    private String mark;

    private HotWordLayout mWordLayout;
    private TextView mUpdateMsgTv;

    @Override
    protected void initView() {
        super.initView();
        // Inflated against the RecyclerView so its layout params resolve, but not attached
        // (false), because addHeaderView below inserts it as the first list row that scrolls with
        // the items.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_sub_list_header, mRecyclerView, false);
        mWordLayout = (HotWordLayout) headerView.findViewById(R.id.hot_word_layout);
        mWordLayout.setEventId(10168, MFEvent.SUBSCRIBE_DELETE_EMPTY);
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mRecyclerView.setPadding(DisplayUtils.convertDIP2PX(mContext, 12), 0, 0, DisplayUtils.convertDIP2PX(mContext, 33));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between the two columns to
        // close gaps when scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new SubLoginListAdapter(mContext, mData));

        headerView.findViewById(R.id.ll_add_sub).setOnClickListener(this);
        headerView.findViewById(R.id.ll_manager_sub).setOnClickListener(this);

        View topView = View.inflate(mContext, R.layout.layout_update_msg, null);
        mUpdateMsgTv = (TextView) topView.findViewById(R.id.tv_update_msg);
        // The notice view sits outside the list in the base class's top layout, so it stays in
        // place while the grid scrolls.
        addTopLayout(topView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mUEView.setPadding(0, DisplayUtils.dip2px(mContext, 60), 0, 0);
        mUEView.getLoadingView().setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mUEView.getNoDataView().setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mUEView.getErrorView().setBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mUEView.getNoDataView().setClickable(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUpdateMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice is hidden before the refresh starts, so it does not stay on screen
                // over data that already includes the new messages.
                view.setVisibility(View.GONE);
                MFEvent.onEvent(mContext, 10181);
                autoRefresh(null);
            }
        });

        // The listener redraws every item once each time the list comes to rest at the very top.
        // It then waits until the user scrolls at least a screen away before arming again.
        // hasNotify starts true, but topLastVisibleItemPosition starts at -1, so the first scroll
        // event with any visible row clears it.
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            boolean hasNotify = true;
            int topLastVisibleItemPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                int firstPos = mRecyclerView.getFirstVisiblePosition();
                int lastPos = mRecyclerView.getLastVisibleItemPosition();


                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!mRecyclerView.canScrollVertically(-1)) {
                        // Example: resting at the top with rows 0 to 5 visible records 5 and calls
                        // notifyDataSetChanged. hasNotify stays true until the first visible
                        // position exceeds 5.
                        if (mRecyclerView.getAdapter() != null && !hasNotify) {
                            hasNotify = true;
                            topLastVisibleItemPosition = lastPos;
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            LogUtils.e("cys", "置顶刷新");
                        }
                    }
                }

                // Runs in every scroll state, not only at rest, so the listener can re-arm in the
                // middle of a fling.
                if (firstPos > topLastVisibleItemPosition) {
                    hasNotify = false;
                    LogUtils.e("cys", "重置hasNotify = false");
                }
            }
        });

        // Walks two levels up the fragment tree. It returns true only when that ancestor is a
        // RectHomeFragment whose scroll view has scrolled down. In every other case it returns
        // false, including when there is no parent fragment.
        mSwipeRefreshLayout.setOnPreInterceptTouchEventCallback(new OnPreInterceptTouchEventCallback() {
            @Override
            public boolean shouldDisallowInterceptTouchEvent(MotionEvent e) {
                Fragment parentFragment;
                if (getParentFragment() != null) {
                    if ((parentFragment = getParentFragment().getParentFragment()) instanceof RectHomeFragment) {
                        RectHomeFragment rectHomeFragment = (RectHomeFragment) parentFragment;
                        if (rectHomeFragment.getPinkNsv().getScrollY() > 0) {
                            return true;//阻断滑动事件向子控件传递
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected Req onCreateReq() {
        // A refresh starts again at page 1, so the cursor from the last page loaded is dropped.
        if (pageNo == 1) {
            mark = "";
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("mark", mark);
        return new Req(Urls.SUBSCRIBE_LIST, null, bodyMap);
    }

    /**
     * Hot words are reloaded only on a load that replaces the list (first page or refresh), not
     * when a later page is appended.
     */
    @Override
    protected void beforeDataSet(JSONObject data, boolean append, HttpManager.PCResponse response) {
        //首次加载，加载热词
        if (!append) loadHotWordData();
    }

    @Override
    protected List<SubscribeList> parseList(JSONObject data) throws Exception {
        // optString returns an empty string when "mark" is absent, so the next request then sends
        // an empty cursor.
        mark = data.optString("mark");
        return SubscribeList.parseList(data.optJSONArray("data"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_sub:
                MFEvent.onEvent(mContext, 10183);
                JumpUtils.startActivity(mContext, AddSubscribeActivity.class);
                break;
            case R.id.ll_manager_sub:
                JumpUtils.startActivity(mContext, MgrSubscribeActivity.class);
                break;
        }
    }

    /**
     * 加载默认热词
     */
    public void loadHotWordData() {
        // Failures are ignored, so the header keeps whatever hot words it already shows.
        HttpUtils.get(true, Urls.SUBSCRIBE_HOT_WORD, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject data, HttpManager.PCResponse response) {
                List<HotWord> list = HotWord.parseList(data.optJSONArray("hotWord"));
                mWordLayout.refresh(list);
            }
        });
    }

    /**
     * 加载刷新动态提示点
     */
    public void loadRefreshTip() {
        HttpUtils.get(true, Urls.MSG_NOTICE, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(int errorCode, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject data, HttpManager.PCResponse response) {
                // A missing "data" object ends the callback silently, and the notice stays hidden.
                JSONObject jo = data.optJSONObject("data");
                if (jo == null) return;
                // optInt yields 0 for a missing or non-numeric "subscribe_msg", so only a count of
                // 1 or more shows the notice.
                boolean hasMsg = (jo.optInt("subscribe_msg") > 0) ? true : false;
                if (hasMsg) UIUtils.showToastDownFromUp(mUpdateMsgTv, 1000, 5000);
            }
        });
    }

    /**
     * 页面显示时处理
     */
    public void onPageShow() {
        // The refresh and the tip request are both started here and run independently, so either
        // may finish first.
        startRefresh();
        loadRefreshTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }
}
