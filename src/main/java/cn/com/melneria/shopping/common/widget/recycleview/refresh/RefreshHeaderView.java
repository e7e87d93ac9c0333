/*
 * Holds a pull height and a state and draws the label for that state. The height lives in
 * mVisibleHeight, which the host list's item decoration reads, so every height change invalidates
 * the host's decorations instead of laying out this view again. Finger moves change the height
 * directly through onMove. A release, a finished refresh or an automatic pull hands the height to
 * one ValueAnimator, and the animation's end picks the next state. Starting an animation cancels
 * the running one.
 */
package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The pull-down header RefreshRecyclerView draws above its first row (through an item
 * decoration, so adapter positions are not shifted). It shows its state as a line of text and runs
 * its own height animations through RefreshAnimatorListener.
 */
class RefreshHeaderView extends View implements BaseRefreshHeader, RefreshAnimatorListener {
    private static final int ANIM_DURATION = 300;
    /**
     * Indexed by mState, so the four labels follow the STATE_ constants 0 to 3.
     */
    private static final String[] STATE_TEXT = {"下拉刷新", "松开刷新", "正在刷新...", "刷新完成"};

    private final RecyclerView mHost;
    /**
     * Height the header must pass to refresh, and the height it stays at while refreshing.
     */
    private final int mRefreshHeight;
    private int mVisibleHeight;
    private int mState = STATE_NORMAL;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    RefreshHeaderView(Context context, RecyclerView host) {
        super(context);
        mHost = host;
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp, so at density 2 this is 100 px.
        mRefreshHeight = (int) (50 * density);
        mTextPaint.setColor(Color.parseColor("#9398A5"));
        mTextPaint.setTextSize(13 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onMove(float delta) {
        // Upward moves are ignored while nothing is shown, so scrolling up from the top does not
        // start a pull.
        if (mVisibleHeight > 0 || delta > 0) {
            setVisibleHeight(Math.max(0, (int) (mVisibleHeight + delta)));
            // Only the two drag states follow the height, so during refreshing or done a move
            // changes the height but not the label. With a 100 px threshold, a height of 120 gives
            // release-to-refresh and a height of 90 gives normal.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(mVisibleHeight > mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isRefreshing = false;
        if (mState == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            isRefreshing = true;
        }
        // A refreshing header settles at the refresh height; any other springs back out of sight.
        onAutoPullBackAnim(ANIM_DURATION, mVisibleHeight, mState == STATE_REFRESHING ? mRefreshHeight : 0);
        return isRefreshing;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        onAutoPullBackAnim(ANIM_DURATION, mVisibleHeight, 0);
    }

    @Override
    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    @Override
    public int getState() {
        return mState;
    }

    private void setState(int state) {
        mState = state;
        invalidate();
    }

    private void setVisibleHeight(int height) {
        mVisibleHeight = height;
        // The host reads this height when it lays out and draws decorations, so this call is what
        // makes the change appear.
        mHost.invalidateItemDecorations();
    }

    @Override
    public void onAutoPullBackAnim(int duration, float start, final float end) {
        // Cancelling a running animator also calls its onAnimationEnd, which that animator's
        // cancelled flag turns into a no-op, so a superseded animation never changes the state.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) (float) (Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // A positive end means the header rests at the refresh height. Ending at zero
                // returns to normal, whether after a finished refresh or after a pull too short to
                // refresh.
                if (end > 0) {
                    onStayAnimEnd();
                } else if (mState == STATE_DONE) {
                    onAutoPullBackAnimEnd();
                } else {
                    onCancelPullAnimEnd();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void onAutoPullBackAnimEnd() {
        setState(STATE_NORMAL);
    }

    @Override
    public void onAutoPullDownAnim(int duration) {
        // Starts a refresh without a touch by animating from the current height to the refresh
        // height.
        setState(STATE_REFRESHING);
        onAutoPullBackAnim(duration, mVisibleHeight, mRefreshHeight);
    }

    @Override
    public void onStayAnimEnd() {
        invalidate();
    }

    @Override
    public void onCancelPullAnimEnd() {
        setState(STATE_NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text sits centred in the lowest refresh-height band of whatever is visible.
        float centerY = getHeight() - Math.min(getHeight(), mRefreshHeight) / 2f;
        // ascent is negative, so subtracting half of descent + ascent puts the middle of the
        // glyphs on centerY.
        float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(STATE_TEXT[mState], getWidth() / 2f, baseline, mTextPaint);
    }
}
