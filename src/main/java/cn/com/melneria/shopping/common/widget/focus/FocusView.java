/*
 * Wraps an inflated ViewPager and FocusIndicator into a carousel that advances one page at a fixed
 * interval through a Handler-posted runnable. setAdapter opens the pager deep into the adapter's
 * page range, and page selections are reduced modulo the adapter's data count before they reach
 * the listener. The host drives the timer through onResume, onPause and onDestroy. Touches pause
 * the timer on press and restart it on release, and onResume skips scheduling when there is at
 * most one data item.
 */
package cn.com.melneria.shopping.common.widget.focus;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.adapter.FocusAdapter;

public class FocusView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private FocusIndicator mFocusIndicator;
    private FocusAdapter mAdapter;
    private OnPageSelectListener mOnPageSelectListener;

    /**
     * Delay in milliseconds between automatic page advances, as passed to postDelayed.
     */
    private static final int AUTO_SWITCH_TIME = 5000;
    /**
     * True after onResume schedules auto-advance, and false after onPause or onDestroy.
     */
    private boolean isScrolling;

    private Handler mHandler = new Handler();
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any pending copy of this runnable, so the re-post below leaves only one
            // advance scheduled.
            mHandler.removeCallbacks(this);
            int item = mViewPager.getCurrentItem();
            item ++;
            // Resets to the middle of the int range before the index can overflow: from
            // Integer.MAX_VALUE - 1 the increment gives MAX_VALUE, which resets to 1073741822.
            if (item >= Integer.MAX_VALUE) {
                item = Integer.MAX_VALUE / 2 - 1;
            }
            mViewPager.setCurrentItem(item, true);
            mHandler.postDelayed(this, AUTO_SWITCH_TIME);
        }
    };

    /**
     * Set by onResume when the adapter holds at most one data item, and makes this frame decline
     * to intercept or handle touches itself.
     */
    private boolean noScroll;

    public FocusView(@NonNull Context context) {
        this(context, null);
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this frame, so views with these two ids must exist in it, then
     * registers this view for page changes.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_focus_layout, this);
        mViewPager = (ViewPager) findViewById(R.id.vp_focus);
        mFocusIndicator = (FocusIndicator) findViewById(R.id.fi_focus);

        mViewPager.addOnPageChangeListener(this);
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setOnPageSelectListener(OnPageSelectListener mOnPageSelectListener) {
        this.mOnPageSelectListener = mOnPageSelectListener;
    }

    public void setAdapter(FocusAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(mAdapter);
        // Starts far from position zero so the user can also swipe backwards; with a count of 5,
        // the pager opens at page 500 without animation. The adapter must not be null.
        mViewPager.setCurrentItem(adapter.getCount() * 100, false);
    }

    public void setFocusCount(int count) {
        mFocusIndicator.setCount(count);
    }

    public void onPause() {
        isScrolling = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    public void onResume(){
        // With a null adapter this check is skipped and auto-advance is still scheduled.
        if(mAdapter != null){
            //数据不超过1条时不自动轮播，也不响应滑动
            if(mAdapter.getDataCount()<= 1){
                noScroll = true;
                return;
            }
        }
        noScroll = false;
        isScrolling = true;
        // Removing the runnable first keeps repeated resumes from stacking several timers.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, AUTO_SWITCH_TIME);
    }

    public void onDestroy() {
        isScrolling = false;
        // The null token clears every callback and message on this Handler, not only the scroll
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(noScroll){
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(noScroll){
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press stops auto-advance while the finger is down, and a release or cancel reschedules
        // it a full interval later.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onPause();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            onResume();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            onResume();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final int N = getChildCount();
            for (int i = 0; i < N; i++) {
                MotionEvent motionevent = MotionEvent.obtain(ev);
                motionevent.setAction(MotionEvent.ACTION_CANCEL);
                View childView = getChildAt(i);
                childView.dispatchTouchEvent(ev);
                motionevent.recycle();
            }
        }
        return super.dispatchTouchEvent(ev);

    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator gets the raw pager position, not the reduced index.
        mFocusIndicator.setCurrentFocus(position);
        // The non-zero data count check keeps the modulo from dividing by zero; with 3 items, page
        // 301 is reported as 1.
        if (mOnPageSelectListener != null && (mAdapter !=null && mAdapter.getDataCount()!=0)) {
            mOnPageSelectListener.onPageSelect(position % mAdapter.getDataCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnPageSelectListener{
        void onPageSelect(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
