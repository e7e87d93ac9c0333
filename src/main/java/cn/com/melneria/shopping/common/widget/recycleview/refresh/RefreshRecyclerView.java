package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header views, a loader footer that asks for the next page when the end is
 * reached, and pull-down-to-refresh at the top. Both are on by default. The host reports each
 * load's end through refreshComplete, loadMoreComplete or setNoMore.
 */
public class RefreshRecyclerView extends RecyclerView {
    /**
     * The header moves half as far as the finger.
     */
    private static final float DRAG_RATE = 2;

    private final List<View> mHeaderViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private LoadingFooter mLoaderFooter;
    private RefreshHeaderView mDefaultHeader;
    /**
     * The header pulls are fed to: the built-in one, drawn above the first row, or one set by a
     * subclass that lives outside the list.
     */
    protected BaseRefreshHeader mRefreshHeader;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * Whether a page has been added since the last refresh; tells NoMoreListener if the first
     * page was already the last.
     */
    private boolean hasLoadedMore;
    private boolean isUserScroll;
    private float mLastY = -1;
    private int mTotalX, mTotalY;

    private LoadingListener mLoadingListener;
    private SimplePullScrollListener mPullScrollListener;
    private NoMoreListener mNoMoreListener;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoaderFooter = new LoadingFooter(context);
        mDefaultHeader = new RefreshHeaderView(context, this);
        mRefreshHeader = mDefaultHeader;
        addItemDecoration(new HeaderDecoration());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter, mHeaderViews, mLoaderFooter);
        mWrapAdapter.setFooterEnabled(loadingMoreEnabled);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            // Headers and the footer take a whole row of a grid.
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mWrapAdapter != null && mWrapAdapter.isHeaderOrFooter(position)
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public View getHeaderView(int index) {
        return mHeaderViews.get(index);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            mLoaderFooter.setState(BaseLoaderFooter.STATE_COMPLETE);
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.setFooterEnabled(enabled);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnPullScrollListener(SimplePullScrollListener listener) {
        mPullScrollListener = listener;
    }

    public void setNoMoreListener(NoMoreListener listener) {
        mNoMoreListener = listener;
    }

    /**
     * Ends a refresh: the header springs back, and paging starts over.
     */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        hasLoadedMore = false;
        setNoMore(false);
        if (mPullScrollListener != null) {
            mPullScrollListener.onFinishRefresh();
        }
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        hasLoadedMore = true;
        mLoaderFooter.setState(BaseLoaderFooter.STATE_COMPLETE);
        if (mPullScrollListener != null) {
            mPullScrollListener.onFinishLoader();
        }
    }

    /**
     * True shows the no-more footer and stops further load-more requests until the next refresh.
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mLoaderFooter.setState(noMore ? BaseLoaderFooter.STATE_NOMORE : BaseLoaderFooter.STATE_COMPLETE);
        if (noMore) {
            if (mPullScrollListener != null) {
                mPullScrollListener.onLoaderNoMore();
            }
            if (mNoMoreListener != null) {
                mNoMoreListener.onNoMore(!hasLoadedMore);
                // The listener may append rows, such as a summary at the end.
                if (mWrapAdapter != null) {
                    mWrapAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Ends a load-more with the footer out of sight.
     */
    public void hideLoaderFooterView() {
        isLoadingData = false;
        mLoaderFooter.setState(BaseLoaderFooter.STATE_IDE);
    }

    public void notifyDataSetChange() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter position of the first visible row, headers counted.
     */
    public int getFirstVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            int min = positions[0];
            for (int position : positions) {
                min = Math.min(min, position);
            }
            return min;
        }
        return NO_POSITION;
    }

    /**
     * Adapter position of the last visible row, headers and footer counted.
     */
    public int getLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = positions[0];
            for (int position : positions) {
                max = Math.max(max, position);
            }
            return max;
        }
        return NO_POSITION;
    }

    private boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    private boolean canPull() {
        return pullRefreshEnabled && mLoadingListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (canPull() && isOnTop() && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING
                        && (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // The pull moves the header, not the rows.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (canPull() && isOnTop() && mRefreshHeader.releaseAction()) {
                    mLoadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            isUserScroll = true;
        }
        if (mPullScrollListener != null) {
            mPullScrollListener.onScrollStateChanged(this, state);
        }
        if (state == SCROLL_STATE_IDLE) {
            isUserScroll = false;
            // The next page is asked for when the last data row or the footer is on screen.
            if (mLoadingListener != null && mWrapAdapter != null && loadingMoreEnabled && !isLoadingData
                    && !isNoMore && mWrapAdapter.getDataCount() > 0
                    && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING
                    && getLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 2) {
                isLoadingData = true;
                mLoaderFooter.setState(BaseLoaderFooter.STATE_LOADING);
                mLoadingListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mTotalX += dx;
        mTotalY += dy;
        if (isOnTop()) {
            mTotalY = 0;
        }
        if (mPullScrollListener == null || mWrapAdapter == null) {
            return;
        }
        int headers = mWrapAdapter.getHeadersCount();
        mPullScrollListener.onScrolled(getFirstVisiblePosition() - headers, getLastVisibleItemPosition() - headers,
                mWrapAdapter.getDataCount() - 1, !isUserScroll, dy > 0, isLoadingData);

        int firstHeaderViewTop = 0;
        if (!mHeaderViews.isEmpty()) {
            View header = mHeaderViews.get(0);
            // A header scrolled out of sight counts as lying its full height above the list.
            firstHeaderViewTop = header.getParent() == this ? header.getTop() : -header.getHeight();
        }
        int loaderFooterViewTop = mLoaderFooter.getParent() == this ? mLoaderFooter.getTop() : getHeight();
        mPullScrollListener.onScroll(this, dx, dy, mTotalX, mTotalY, firstHeaderViewTop, loaderFooterViewTop);
    }

    /**
     * Makes room above the first row for the built-in header while it is pulled, and draws it there.
     */
    private class HeaderDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int top = 0;
            if (mRefreshHeader == mDefaultHeader && parent.getChildAdapterPosition(view) == 0) {
                top = mDefaultHeader.getVisibleHeight();
            }
            outRect.set(0, top, 0, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            int height = mDefaultHeader.getVisibleHeight();
            if (mRefreshHeader != mDefaultHeader || height <= 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == 0) {
                    mDefaultHeader.layout(0, 0, parent.getWidth(), height);
                    c.save();
                    c.translate(0, child.getTop() - height);
                    mDefaultHeader.draw(c);
                    c.restore();
                    return;
                }
            }
        }
    }

    /**
     * Pull-down refresh and end-of-list load requests.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Told when the list reaches its last page; first is true when that was the first page.
     */
    public interface NoMoreListener {
        void onNoMore(boolean first);
    }
}
