/*
 * Enlarges a header view while the user drags downward and animates it back when the finger lifts.
 * onTouchEvent records the header's base size once it has been measured and turns each downward
 * move into a pixel offset for setZoom. It hands ACTION_UP to rollBack, whose animator in
 * replyView replays setZoom with an offset shrinking to zero. setZoom resizes the header through
 * its layout params and passes the same offset to the labels layout when one is set.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.common.utils.DisplayUtils;

/**
 * 头部放大伸缩
 */

public class HeadZoomLinearLayout extends LinearLayout {
    private View mZoomView; // 头部view
    private LabelsLayout mLabelsLayout;
    private RelativeLayout mLabelContainerRl;
    private int mZoomViewWidth;
    private int mZoomViewHeight;
    private boolean mScaling;
    private float lastY = 0;//按下时的Y坐标
    private float mScaleRatio = 1f;//滑动比率 越大伸展幅度越大
    private float mScaleTimes = 1.58F;//拉伸放大倍数
    private float mReplyRatio = 0.5f;//恢复过程的比率 越大速度越慢

    public HeadZoomLinearLayout(Context context) {
        this(context, null);
    }

    public HeadZoomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadZoomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setZoomView(View zoomView) {
        this.mZoomView = zoomView;
    }

    public void setLabelsLayout(LabelsLayout labelsLayout) {
        this.mLabelsLayout = labelsLayout;
    }

    public void setLabelContainerRl(RelativeLayout labelsRl) {
        this.mLabelContainerRl = labelsRl;
    }

    public void setScaleRatio(float scaleRatio) {
        this.mScaleRatio = scaleRatio;
    }

    public void setScaleTimes(float scaleTimes) {
        this.mScaleTimes = scaleTimes;
    }

    public void setReplyRatio(float replyRatio) {
        this.mReplyRatio = replyRatio;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The size is read lazily because the view has no measured size before layout. While
        // either value is still zero this check repeats on every event, and touches fall through
        // to the superclass.
        if (mZoomView != null && (mZoomViewWidth <= 0 || mZoomViewHeight <= 0)) {
            mZoomViewWidth = mZoomView.getMeasuredWidth();
            mZoomViewHeight = mZoomView.getMeasuredHeight();
            if (mLabelsLayout!=null) {
                // With a 1000px wide header and the default 1.58 cap, this assigns 1000 * 0.58 / 5
                // = 116.
                mLabelsLayout.k = mZoomViewWidth * (mScaleTimes - 1) / 5;
            }
        }
        if (mZoomView != null && mZoomViewWidth > 0 && mZoomViewHeight > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowY = ev.getRawY();
                    // lastY is not updated while moving, so the offset is the total distance from
                    // the down point: a 300px drag with ratio 1 gives 300. Upward or zero drags
                    // give no positive value and are ignored.
                    int deltaY = (int) ((nowY-lastY)*mScaleRatio);
                    if (deltaY>0) {
                        mScaling = true;
                        setZoom(deltaY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //手指放开时恢复原状
                    rollBack();
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void rollBack() {
        mScaling = false;
        replyView();
    }

    public void setZoom(float deltaY) {
        mScaling = true;
        // Scale is width plus offset over width, so a 290px offset on a 1000px header gives 1.29.
        // The height uses the same factor, which keeps the aspect ratio.
        float scaleTimes = (float) ((mZoomViewWidth + deltaY) / (mZoomViewWidth * 1.0));
        // Past the cap the call returns without resizing, which leaves the header at its last
        // size.
        if (scaleTimes > mScaleTimes) {
            return;
        }
        int width = 0;
        int height = 0;
        if (mZoomView != null) {
            ViewGroup.LayoutParams layoutParams = mZoomView.getLayoutParams();
            width = (int) (mZoomViewWidth * scaleTimes);
            layoutParams.width = width;
            height = (int) (mZoomViewHeight * scaleTimes);
            layoutParams.height = height;
            mZoomView.setLayoutParams(layoutParams);
        }
        LogUtils.e("cys", "setZoom:scaleTimes=" + scaleTimes + " width=" + width + " height=" + height + " distance:" + deltaY);
        if (mLabelsLayout!=null) {
            mLabelsLayout.setAlpha(deltaY);
            mLabelsLayout.setScale(deltaY);
        }
    }

    private void replyView() {
        // Before any zoom the layout width may still be a negative constant such as MATCH_PARENT,
        // which makes w negative and skips the animation.
        final float realW = mZoomView.getLayoutParams().width;
        final float w = realW - mZoomViewWidth;
        LogUtils.e("HeadZoomScrollView", "replyView width=" + w);
        if (w < 0) {
            return;
        }
        // Duration grows with the extra width: 200px extra and the default 0.5 ratio give 100ms.
        // Each frame calls setZoom with a smaller offset until the header is back at its base
        // size.
        ValueAnimator anim = ValueAnimator.ofFloat(w, 0).setDuration((long) Math.abs(mReplyRatio * w));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                setZoom(cVal);
            }
        });
        anim.start();
    }

    public void setMarginTop(float top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLabelContainerRl.getLayoutParams();
        // The top margin in pixels is -120dp plus top minus 142dp, so at density 2 it equals top -
        // 524. This needs setLabelContainerRl to have been called, and that container's params
        // must be RelativeLayout params for the cast.
        int topHigh = (int) (DisplayUtils.convertDIP2PX(getContext(), -120.0F) + top - DisplayUtils.convertDIP2PX(getContext(), 142.0F));
        layoutParams.topMargin = topHigh;
        mLabelContainerRl.setLayoutParams(layoutParams);
    }

    public interface OnScrollListener{
        public void onScroll(int x, int y, int oldx, int oldy);
    }
    private OnScrollListener onScrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener!=null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
