/*
 * Hosts three LimitBuyFragment pages in a ViewPager, passing each page index as that fragment's
 * mallType, and keeps a three-button RadioGroup in step with the pager in both directions.
 * Whenever the activity resumes or a page is selected, it reports the current page to MFEvent and
 * Mofang under that page's event id and name.
 */
package cn.com.melneria.shopping.module.main.limitbuy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FragmentPagerAdapterCompat;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.config.MFEvent;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import com.imofan.android.basic.Mofang;

public class LimitBuyActivity extends BaseActivity {
    private ViewPager mContentVp;
    private RadioGroup mIndicatorRg;
    private int position;

    @Override public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("限时秒杀");
    }

    @Override protected Integer getLayoutResID() {
        return R.layout.activity_limit_buy;
    }

    @Override protected void initView() {
        super.initView();
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        mContentVp.setAdapter(new PageAdapter(getSupportFragmentManager()));
        mIndicatorRg = (RadioGroup) findViewById(R.id.rg_top_tab);
        mContentVp.setCurrentItem(position);
    }

    @Override protected void initListener() {
        super.initListener();

        // Radio ids map to pages as rb_jd to 0, rb_suning to 1 and rb_tmall to 2, the same mapping
        // onPageSelected uses in reverse.
        mIndicatorRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tmall) {
                    mContentVp.setCurrentItem(2);
                } else if (checkedId == R.id.rb_jd) {
                    mContentVp.setCurrentItem(0);
                } else if (checkedId == R.id.rb_suning) {
                    mContentVp.setCurrentItem(1);
                }
            }
        });

        mContentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Checking a button here fires onCheckedChanged, which sets the pager to the page
            // already current; ViewPager does not reselect an unchanged item, so the two listeners
            // do not loop.
            @Override public void onPageSelected(int position) {
                if (position == 0) {
                    mIndicatorRg.check(R.id.rb_jd);
                } else if (position == 1) {
                    mIndicatorRg.check(R.id.rb_suning);
                } else if (position == 2) {
                    mIndicatorRg.check(R.id.rb_tmall);
                }

                onMofang();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        onMofang();
    }

    /**
     * Reads the pager's current item, so it must run after initView has set mContentVp; items
     * outside 0 to 2 report nothing.
     */
    private void onMofang() {
        int currentItem = mContentVp.getCurrentItem();
        switch (currentItem) {
            case 0:
                MFEvent.onPage(mContext, 9733);
                Mofang.onResume(mContext, "京东秒杀");
                break;
            case 1:
                MFEvent.onPage(mContext, 9734);
                Mofang.onResume(mContext, "苏宁秒杀");
                break;
            case 2:
                MFEvent.onPage(mContext, 9732);
                Mofang.onResume(mContext, "天猫秒杀");
                break;
        }
    }

    class PageAdapter extends FragmentPagerAdapterCompat {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            // Pager position doubles as mallType, so positions 0, 1 and 2 line up with the URL
            // choice LimitBuyFragment makes for mallType 0, 1 and any other value.
            return LimitBuyFragment.newInstance(position);
        }

        @Override public int getCount() {
            return 3;
        }
    }
}
