package cn.com.melneria.shopping.common.widget.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;

/**
 * Scrollable row of tabs bound to a ViewPager: one tab per page, titled from the adapter's page
 * titles (with the adapter's icon when it is an IconPagerAdapter). The current tab is selected
 * and scrolled into view; a tap on a tab turns the pager to it. Each tab comes from a layout
 * (setLayoutId) holding a TextView tv_tab_title and a red dot view_tab_point.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;
    private int mLayoutId = R.layout.layout_tab_page_indicator_item;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Layout of one tab; takes effect at the next notifyDataSetChanged or setViewPager.
     */
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            View tab = LayoutInflater.from(getContext()).inflate(mLayoutId, mTabLayout, false);
            TextView titleTv = (TextView) tab.findViewById(R.id.tv_tab_title);
            CharSequence title = adapter.getPageTitle(i);
            titleTv.setText(title == null ? "" : title);
            if (adapter instanceof IconPagerAdapter) {
                titleTv.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab);
        }
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(mSelectedIndex);
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        if (mViewPager.getAdapter() != null && item < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(item);
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                scrollToTab(tab);
            }
        }
    }

    /**
     * Centres the tab in the strip once it has been laid out.
     */
    private void scrollToTab(final View tab) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    /**
     * Shows or hides the red dot of a tab.
     */
    public void setPointVisitable(int index, boolean visible) {
        if (index < mTabLayout.getChildCount()) {
            mTabLayout.getChildAt(index).findViewById(R.id.view_tab_point).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
