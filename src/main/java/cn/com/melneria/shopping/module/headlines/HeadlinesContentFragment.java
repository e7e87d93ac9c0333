/*
 * Runs the headlines tab as a lazily loaded list. A focus carousel sits in the list header above a
 * feed of items, and a search bar floats over both, with a background that fades in as the list
 * scrolls. initView builds the top bar and the header before it attaches the feed adapter, and
 * initListener then wires clicks and scrolling onto the views those steps created. One response,
 * fetched from Urls.HEADLINES_HOME, feeds both the carousel and the feed: parseList fills the
 * carousel on page one and returns the feed items. The carousel's autoplay follows the fragment
 * lifecycle and also pauses once the list scrolls past the carousel's height.
 */
package cn.com.melneria.shopping.module.headlines;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FocusAdapter;
import cn.com.melneria.shopping.adapter.HeadLinesAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.base.BaseRecyclerViewListFragment;
import cn.com.melneria.shopping.common.base.LazyBaseRecyclerViewListFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.focus.FocusView;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.HeadlinesData;
import cn.com.melneria.shopping.model.HeadlinesData.DataBean;
import cn.com.melneria.shopping.model.HeadlinesData.FocusBean;
import cn.com.melneria.shopping.module.search.SearchHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeadlinesContentFragment extends LazyBaseRecyclerViewListFragment<DataBean> implements View.OnClickListener {


    /**
     * Backing list shared by the carousel adapter and its click handler, so carousel positions
     * index straight into it; it is refilled in place, never replaced.
     */
    private List<FocusBean> mFocusList = new ArrayList<>();
    private FocusView mFocusView;
    private FocusAdapter mFocusAdapter;
    private View headerView;
    /**
     * Scroll distance in pixels (203dp) used both as the point where the carousel pauses and as
     * the distance over which the search background fades to full opacity.
     */
    private int mFocusHeight;
    private HeadLinesAdapter mHeadLinesAdapter;
    private View mSearchBgAlpha;
    private View mSearchBarLl;
    /**
     * Last computed opacity of the search background, from 0 to 1; changeStatusBarColor reads it,
     * so it must be set before that call.
     */
    private float mFactor;
    private TextView mSearchInfoTv;

    @Override
    protected void initView() {
        super.initView();

        initTopView();

        initHeaderView();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // Pull-to-refresh is off here, so a reload comes from refresh() rather than a user drag.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setBackgroundResource(R.color.color_f8f8f8);
        mHeadLinesAdapter = new HeadLinesAdapter(getContext(),mData);
        mRecyclerView.setAdapter(mHeadLinesAdapter);
    }

    private void initTopView() {
        // Must be computed before any scroll event, because controlFocusScroll and
        // changeSearchBgAlpha both divide by or compare against it.
        mFocusHeight = DisplayUtils.convertDIP2PX(getContext(), 203);
        addTopLayout(R.layout.layout_headlines_search);
        mSearchBgAlpha = findViewById(R.id.view_search_bg_alpha);
        mSearchBarLl = findViewById(R.id.ll_search_bar);
        mSearchInfoTv = (TextView) findViewById(R.id.tv_search_info);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSearchBgAlpha.getLayoutParams();
        // The fading background covers the status bar plus a 48dp bar, so when it is fully opaque
        // the status bar area is tinted as well.
        layoutParams.height = AppUtils.getStatusBarHeight(mContext) + DisplayUtils.convertDIP2PX(mContext,48);
        mSearchBgAlpha.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mSearchBarLl.getLayoutParams();
        // Pushes the search bar down below the status bar, with 7dp of spacing.
        layoutParams1.topMargin = Env.statusBarHeight+DisplayUtils.dip2px(mContext,7);
        mSearchBarLl.setLayoutParams(layoutParams1);
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_headlines_header, null);
        // The header is added before the adapter is set in initView, so it scrolls with the feed
        // and counts toward totalY.
        mRecyclerView.addHeaderView(headerView);

        mFocusView = (FocusView) headerView.findViewById(R.id.fv_focus);
        // Each page is a FrameLayout holding a full-size image stretched to fit; a null bean still
        // yields an empty frame, so the page count stays aligned with mFocusList.
        mFocusAdapter = new FocusAdapter<FocusBean>(mFocusList) {
            @Override
            protected View bindView(int position, FocusBean focusBean) {
                FrameLayout frameLayout = new FrameLayout(mContext);
                if (focusBean != null) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoadUtils.disPlay(focusBean.getImage(), imageView);
                    frameLayout.addView(imageView);
                }
                return frameLayout;
            }
        };

        mFocusView.setAdapter(mFocusAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        headerView.findViewById(R.id.iv_evaluate).setOnClickListener(this);

        headerView.findViewById(R.id.iv_goods).setOnClickListener(this);
        mSearchBarLl.setOnClickListener(this);

        mFocusAdapter.setOnItemClickListener(new FocusView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Item types other than "list" and "art" are ignored, so tapping them does
                // nothing.
                FocusBean focusBean = mFocusList.get(position);
                if ("list".equals(focusBean.getType())){
                    JumpUtils.jump2ListDetail(getActivity(),focusBean.getId());
                }else if ("art".equals(focusBean.getType())){
                    JumpUtils.jump2EvaluateDetail(getActivity(),focusBean.getId());
                }
            }
        });

        mFocusView.setOnPageSelectListener(new FocusView.OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
            }
        });

        mHeadLinesAdapter.setOnItemClickListener(new OnItemClickListener<DataBean>() {
            @Override
            public void onItemClick(int position, DataBean dataBean) {
                // Feed items use the same routing by type as the carousel: "list" opens a list
                // detail, "art" opens an evaluate detail, and anything else is ignored.
                if ("list".equals(dataBean.getType())){
                    JumpUtils.jump2ListDetail(getActivity(),dataBean.getId());
                }else if ("art".equals(dataBean.getType())){
                    JumpUtils.jump2EvaluateDetail(getActivity(),dataBean.getId());
                }
            }
        });

        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onFinishRefresh() {
                super.onFinishRefresh();
                // Forwards the end of a refresh to the parent headlines fragment, if this fragment
                // has one.
                HeadlinesHomeFragment headlinesHomeFragment = (HeadlinesHomeFragment) getParentFragment();
                if (headlinesHomeFragment != null){
                    headlinesHomeFragment.onFinishRefresh();
                }
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY, int firstHeaderViewTop, int loaderFooterViewTop) {
                super.onScroll(recyclerView, dx, dy, totalX, totalY, firstHeaderViewTop, loaderFooterViewTop);
                // totalY is the cumulative vertical scroll, so both the carousel control and the
                // fade depend on absolute position, not on the per-event dy.
                controlFocusScroll(totalY);

                changeSearchBgAlpha(totalY);
            }
        });
    }

    private void controlFocusScroll(int totalY) {
        // While the carousel is still at least partly on screen, autoplay is resumed, unless the
        // user is currently swiping it; once it is scrolled past, autoplay stops.
        if (totalY<mFocusHeight){
            if (!mFocusView.isScrolling()) {
                mFocusView.onResume();
            }
        }else{
            mFocusView.onPause();
        }
    }

    private void changeSearchBgAlpha(int totalY) {
        // Clamps totalY to mFocusHeight and divides, giving 0 at the top and 1 from one carousel
        // height onward. With 203dp at 406px, totalY 203 gives 0.5 and totalY 1000 is clamped to
        // 1.0.
        mFactor = (float) (totalY>mFocusHeight?mFocusHeight:totalY)/mFocusHeight;
        Log.e("lcn","onScroll factor="+mFactor);
        mSearchBgAlpha.setAlpha(mFactor);
        changeStatusBarColor();
    }

    /**
     * Switches the status bar to light mode only when the background is more than half opaque, so
     * exactly 0.5 still gives the non-light setting.
     */
    public void changeStatusBarColor(){
        if (mFactor>0.5){
            UIUtils.setLightStatusBar(mContext,true);
        }else{
            UIUtils.setLightStatusBar(mContext,false);
        }
    }


    @Override
    protected void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected Req onCreateReq() {
        return new Req(Urls.HEADLINES_HOME,null,null);
    }

    @Override
    protected List<DataBean> parseList(JSONObject body) throws Exception {
        //解析和绑定 焦点图数据 第一页
        if (pageNo == 1){
            // Clears and refills the shared list before notifying, then passes the new count to
            // the view and restarts autoplay; later pages leave the carousel untouched.
            mFocusList.clear();
            mFocusList.addAll(HeadlinesData.parseFocusList(body));
            mFocusAdapter.notifyDataSetChanged();
            mFocusView.setFocusCount(mFocusAdapter.getDataCount());
            mFocusView.onResume();
        }

        // Only the feed items are returned to the base list; the focus items were consumed above.
        return HeadlinesData.parseDataList(body);
    }

    @Override
    protected void beforeDataSet(JSONObject body, boolean isNew, HttpManager.PCResponse pcResponse) {

    }

    @Override
    protected void afterDataSet(List<DataBean> dataBeens, boolean isNew) {

    }

    /**
     * Public entry point that lets other code trigger a reload, since pulling is disabled.
     */
    public void refresh() {
        startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFocusView is assigned only in initHeaderView, so it is null until the view has been
        // built; the same guard applies in onPause and onDestroy.
        if (mFocusView != null){
            mFocusView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFocusView != null){
            mFocusView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFocusView != null){
            mFocusView.onDestroy();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_evaluate:
                JumpUtils.startActivity(getActivity(),EvaluateActivity.class);
                break;

            case R.id.iv_goods:
                JumpUtils.startActivity(getActivity(),OperateListActivity.class);
                break;

            case R.id.ll_search_bar:
                Intent intentSearch = new Intent(getActivity(),SearchHomeActivity.class);
                // Tells the search screen which kind of search to open, along with an event id.
                intentSearch.putExtra("key_type", "list");
                intentSearch.putExtra("key_event_id", 10136);
                JumpUtils.toActivity(getActivity(), intentSearch);
                break;
        }
    }

    @Override
    protected void loadData() {
        // The search hint is reloaded each time the lazy data load runs, after the base load has
        // started.
        super.loadData();
        loadSearchText();
    }

    private void loadSearchText() {
        // Reads a JSON preference and takes its "search" object's "text". If the value is absent
        // or malformed, the exception is caught and printed, and the hint keeps its layout
        // default; an empty text is ignored too.
        String search = PreferencesUtils.getPreference(mContext, "default_pref", "key_global_search", null);
        try {
            JSONObject jsonObject = new JSONObject(search);
            JSONObject listObj = jsonObject.optJSONObject("search");
            String text = listObj.optString("text");
            if (!TextUtils.isEmpty(text)) {
                mSearchInfoTv.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
