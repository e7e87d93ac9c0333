/*
 * Hosts a tabbed pager of review categories under a header whose coloured background cross-fades
 * when the tab changes. loadData reads the tab list from a cached app_config JSON preference and
 * fills mTabInfo. initView hands that same list instance to the page adapter, so both the adapter
 * and the indicator are notified after the refill. Page selection goes through the indicator's
 * listener, which swaps the background and logs the selected tab's id. The shared title bar is
 * hidden, and the screen supplies its own back button.
 */
package cn.com.melneria.shopping.module.headlines;

import android.animation.ValueAnimator;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.EvaluatePageAdapter;
import cn.com.melneria.shopping.callback.SimplePageChangeListener;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.utils.AppUtils;
import cn.com.melneria.shopping.common.widget.pageindicator.TabPageIndicator;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.model.TabInfo;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {
    private TabPageIndicator mTabPageIndicator;
    private ImageView mBackIv;
    private EvaluatePageAdapter mPageAdapter;
    /**
     * Four background views stacked in the header, in the order blue, purple, red, green;
     * changeTopBackground uses only their indexes.
     */
    private List<View> mBgViewList = new ArrayList<>();
    private List<TabInfo> mTabInfo = new ArrayList<>();
    /**
     * Index of the tab whose background is currently shown; it starts at 0, so the first switch
     * fades out the blue view.
     */
    private int lastPosition;


    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBgViewList.add(findViewById(R.id.view_blue_bg));
        mBgViewList.add(findViewById(R.id.view_purple_bg));
        mBgViewList.add(findViewById(R.id.view_red_bg));
        mBgViewList.add(findViewById(R.id.view_green_bg));
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.vp_indicator);
        mTabPageIndicator.setLayoutId(R.layout.layout_evaluate_tab_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_content);
        // mTabInfo is passed by reference, so loadData's clear and addAll change what this adapter
        // sees.
        viewPager.setAdapter(mPageAdapter = new EvaluatePageAdapter(getSupportFragmentManager(), mTabInfo));
        mTabPageIndicator.setViewPager(viewPager);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBackIv.getLayoutParams();
        // Pushes the back button down by the status bar height so it clears the status bar while
        // the title bar is hidden.
        lp.topMargin = AppUtils.getStatusBarHeight(mContext);
        mBackIv.setLayoutParams(lp);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mTabPageIndicator.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTopBackground(position);
                // Logs the selected tab's id as the origin value, e.g. "origin=3;" for a tab whose
                // id is 3.
                MFEvent.onEvent(mContext, 10196, String.format("origin=%s;", mTabInfo.get(position).id));
            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Clearing first keeps a repeated load from appending duplicate tabs.
        mTabInfo.clear();
        try {
            // With no stored config the empty default fails to parse, the JSONException is caught,
            // and the pager stays without tabs.
            JSONObject jsonObject = new JSONObject(PreferencesUtils.getPreference(this, "default_pref", "app_config", ""));
            mTabInfo.addAll(TabInfo.parseList(jsonObject.optJSONArray("evaluateCategory")));
            // Both notifications are needed because the indicator and the adapter each read the
            // shared list on their own.
            mTabPageIndicator.notifyDataSetChanged();
            mPageAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void changeTopBackground(int position) {
        // Position indexes the four background views, wrapping around when there are more than
        // four tabs.
        final View viewNext = mBgViewList.get(position % mBgViewList.size());
        // Example: with six tabs, moving from tab 0 to tab 5 fades out view 0 and fades in view 5
        // % 4 = 1, the purple one.
        final View viewPre = mBgViewList.get(lastPosition % mBgViewList.size());
        // Over one second the old view's alpha runs from 1 to 0 while the new one's runs from 0 to
        // 1, so the two always add up to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewPre.setAlpha((Float) animation.getAnimatedValue());
                viewNext.setAlpha(1 - (Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        // Stored after the animation starts so that the next change fades out this tab's view.
        lastPosition = position;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume logs a page view and calls Mofang.onResume, which is paired with
        // Mofang.onPause in onPause.
        MFEvent.onPage(mContext, 9747);
        Mofang.onResume(mContext, "评测列表");
    }
}
