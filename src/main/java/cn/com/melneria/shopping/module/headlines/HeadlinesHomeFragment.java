/*
 * Shows the headlines home feed. A header holds an auto-scrolling focus carousel and two shortcut
 * images, followed by a list of article, list and ad items from one endpoint. The first page's
 * response also builds the carousel, while later pages only add list items. The list's total
 * scroll offset pauses the carousel once the header has scrolled out. The same offset fades a
 * search bar background from transparent to opaque across the carousel's height and switches the
 * status bar style past the halfway point. The search hint text comes from a cached preference,
 * and tapping an item or a carousel page opens a detail screen chosen by its type.
 */
package cn.com.melneria.shopping.module.headlines;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FocusAdapter;
import cn.com.melneria.shopping.adapter.HeadLinesAdapter;
import cn.com.melneria.shopping.callback.OnItemClickListener;
import cn.com.melneria.shopping.common.base.BaseSwipeRefreshFragment;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.config.Urls;
import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.focus.FocusView;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.SimplePullScrollListener;
import cn.com.melneria.shopping.model.HeadlinesData;
import cn.com.melneria.shopping.module.search.SearchResultActivity;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HeadlinesHomeFragment extends BaseSwipeRefreshFragment<HeadlinesData.DataBean> implements View.OnClickListener {
    private FocusView mFocusView;
    private View headerView;
    private HeadLinesAdapter mHeadLinesAdapter;
    /**
     * Carousel height in pixels: the scroll distance over which the search background fades in,
     * and beyond which the carousel is paused.
     */
    private int mFocusHeight;//焦点图高度
    private View mSearchBarLl;
    private TextView mSearchInfoTv;
    private View mSearchBgAlpha;
    /**
     * Search background opacity from 0 to 1, kept in a field so changeStatusBarColor can read it.
     */
    private float mFactor;

    @Override
    protected void initView() {
        super.initView();
        initTopView();
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_headlines_header, null);
        mFocusView = (FocusView) headerView.findViewById(R.id.fv_focus);
        // Added as a header view so the carousel and shortcuts scroll with the list, ahead of the
        // data items.
        mRecyclerView.addHeaderView(headerView);

        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setBackgroundResource(R.color.color_f8f8f8);
        mRecyclerView.setAdapter(mHeadLinesAdapter = new HeadLinesAdapter(mContext, mData));
    }

    private void initTopView() {
        mFocusHeight = DisplayUtils.convertDIP2PX(mContext, 203);
        addTopLayout(R.layout.layout_headlines_search);
        mSearchBgAlpha = findViewById(R.id.view_search_bg_alpha);
        mSearchBarLl = findViewById(R.id.ll_search_bar);
        mSearchInfoTv = (TextView) findViewById(R.id.tv_search_info);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mSearchBgAlpha.getLayoutParams();
        // The background spans the status bar plus a 48dp bar; e.g. a 72px status bar at 3x
        // density gives 72 + 144 = 216px.
        lp.height = AppUtils.getStatusBarHeight(mContext) + DisplayUtils.convertDIP2PX(mContext, 48);
        mSearchBgAlpha.setLayoutParams(lp);

        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) mSearchBarLl.getLayoutParams();
        // Places the search bar 7dp below the status bar, inside that background.
        lp1.topMargin = Env.statusBarHeight + DisplayUtils.dip2px(mContext, 7);
        mSearchBarLl.setLayoutParams(lp1);

    }

    @Override
    protected void initListener() {
        super.initListener();

        headerView.findViewById(R.id.iv_evaluate).setOnClickListener(this);
        headerView.findViewById(R.id.iv_goods).setOnClickListener(this);
        mSearchBarLl.setOnClickListener(this);
        mHeadLinesAdapter.setOnItemClickListener(new OnItemClickListener<HeadlinesData.DataBean>() {
            @Override
            public void onItemClick(int position, HeadlinesData.DataBean data) {
                // Items whose type is not list, art or ad do nothing when tapped.
                if ("list".equals(data.type)) {
                    JumpUtils.jump2ListDetail(mContext, data.id);
                } else if ("art".equals(data.type)) {
                    JumpUtils.jump2EvaluateDetail(mContext, data.id);
                } else if ("ad".equals(data.type)) {
                    //广告
                    MFEvent.onEvent(mContext, 11259);
                    // The last argument here is 8, while the carousel's ad jump passes 7.
                    JumpUtils.jump2AdDetail(mContext, data.title, data.url,8);
                }
            }
        });
        mRecyclerView.setOnPullScrollListener(new SimplePullScrollListener() {
            @Override
            public void onScroll(RecyclerView view, int dx, int dy, int totalX, int totalY, int firstHeaderViewTop, int loaderFooterViewTop) {
                super.onScroll(view, dx, dy, totalX, totalY, firstHeaderViewTop, loaderFooterViewTop);
                // totalY is the accumulated vertical scroll of the list, and both helpers below
                // derive their state from it.
                controlFocusScroll(totalY);
                changeSearchBgAlpha(totalY);
            }
        });

    }

    /**
     * Logs a separate event for carousel ad positions 1 through 6; any other seq value logs
     * nothing.
     */
    private void doFocusAdEvent(HeadlinesData.FocusBean data) {
        if (data.seq == 1) {
            MFEvent.onEvent(mContext, 11253);
        }

        if (data.seq == 2) {
            MFEvent.onEvent(mContext, 11254);
        }

        if (data.seq == 3) {
            MFEvent.onEvent(mContext, 11255);
        }

        if (data.seq == 4) {
            MFEvent.onEvent(mContext, 11256);
        }

        if (data.seq == 5) {
            MFEvent.onEvent(mContext, 11257);
        }

        if (data.seq == 6) {
            MFEvent.onEvent(mContext, 11258);
        }

    }

    private void controlFocusScroll(int totalY) {
        // While part of the carousel is still on screen, auto-scroll is resumed unless it is
        // already moving; once the carousel is scrolled past, it is paused.
        if (totalY < mFocusHeight) {
            if (!mFocusView.isScrolling()) {
                mFocusView.onResume();
            }

        } else {
            mFocusView.onPause();
        }
    }

    private void changeSearchBgAlpha(int totalY) {
        // Clamps the offset to the carousel height before dividing; e.g. with a 600px carousel,
        // totalY 300 gives 0.5, and any totalY from 600 up gives 1.
        mFactor = (float) (totalY > mFocusHeight ? mFocusHeight : totalY) / (mFocusHeight);
        Log.e("lcn", "onScroll factor=" + mFactor);
        mSearchBgAlpha.setAlpha(mFactor);
        changeStatusBarColor();

    }

    public void changeStatusBarColor() {
        // The light status bar is requested only above 0.5, so at exactly 0.5 the other setting
        // applies.
        if (mFactor > 0.5) {
            UIUtils.setLightStatusBar(mContext, true);
        } else {
            UIUtils.setLightStatusBar(mContext, false);
        }

    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("version", "v1");
        return new Req(Urls.HEADLINES_HOME, null, bodyMap);
    }

    @Override
    protected List<HeadlinesData.DataBean> parseList(JSONObject jsonObject) throws Exception {
        // Only the first page rebuilds the carousel, setting its adapter and page count and then
        // starting auto-scroll; later pages return just the list items.
        if (pageNo == 1) {
            List<HeadlinesData.FocusBean> focusBeanList = HeadlinesData.parseFocusList(jsonObject);
            mFocusView.setAdapter(getFocusAdapter(focusBeanList));
            mFocusView.setFocusCount(focusBeanList.size());
            mFocusView.onResume();

        }
        return HeadlinesData.parseDataList(jsonObject);
    }

    public FocusAdapter<HeadlinesData.FocusBean> getFocusAdapter(List<HeadlinesData.FocusBean> focusBeanList) {
        return new FocusAdapter<HeadlinesData.FocusBean>(focusBeanList) {

            @Override
            protected View bindView(int position, HeadlinesData.FocusBean data) {
                FrameLayout wrapper = new FrameLayout(mContext);

                // A null entry still yields a view, an empty frame, rather than none.
                if (data != null) {
                    ImageView iv = new ImageView(mContext);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoadUtils.load(data.image, iv);
                    wrapper.addView(iv);
                }

                return wrapper;
            }

            @Override
            protected void onItemClick(int index, HeadlinesData.FocusBean data) {
                // Same type dispatch as the list items, except that ads log their position event
                // before jumping.
                if ("list".equals(data.type)) {
                    JumpUtils.jump2ListDetail(mContext, data.id);
                } else if ("art".equals(data.type)) {
                    JumpUtils.jump2EvaluateDetail(mContext, data.id);
                } else if ("ad".equals(data.type)) {
                    doFocusAdEvent(data);
                    JumpUtils.jump2AdDetail(mContext, data.title, data.url,7);
                }

            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that arrives before initView has created the carousel.
        if (mFocusView != null) {
            mFocusView.onResume();

        }
        MFEvent.onPage(mContext, 9746);
        Mofang.onResume(mContext, "头条");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFocusView != null) {

            // Stops carousel auto-scroll while the fragment is paused.
            mFocusView.onPause();
        }
        Mofang.onPause(mContext);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFocusView != null) {

            mFocusView.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_bar:
                Intent intent = new Intent(mContext, SearchResultActivity.class);
                intent.putExtra("key_event_id", 10136);
                JumpUtils.toActivity(mContext, intent);
                break;
            case R.id.iv_evaluate:
                JumpUtils.startActivity(mContext, EvaluateActivity.class);
                break;
            case R.id.iv_goods:
                JumpUtils.startActivity(mContext, OperateListActivity.class);
                break;
        }

    }

    @Override
    protected void loadData() {
        // Adds loading the search hint on top of the base feed load.
        super.loadData();
        loadSearchText();
    }

    private void loadSearchText() {
        // The default is null when nothing is cached.
        String json = PreferencesUtils.getPreference(mContext, "default_pref", "key_global_search", null);
        try {
            // Malformed JSON, or a missing search object (for which optJSONObject returns null),
            // ends in the catch below and leaves the current hint unchanged.
            JSONObject jsonObject = new JSONObject(json);
            String text = jsonObject.optJSONObject("search").optString("text");
            // An empty text leaves the hint as it was.
            if (!TextUtils.isEmpty(text)) {
                mSearchInfoTv.setText(String.format("大家都在搜\"%s\"", text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
