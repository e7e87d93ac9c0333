package cn.com.melneria.shopping.common.widget.recycleview.refresh;

/**
 * Pull-down header of a refresh list, the counterpart of BaseLoaderFooter: the list feeds it the
 * drag distance and asks it on release whether a refresh starts.
 */
public interface BaseRefreshHeader {
    /**
     * Every state is a distinct int, in the order a pull goes through them.
     */
    public static final int STATE_NORMAL = 0;// 下拉刷新
    public static final int STATE_RELEASE_TO_REFRESH = 1;// 释放刷新
    public static final int STATE_REFRESHING = 2;// 正在刷新
    public static final int STATE_DONE = 3;// 刷新完成

    /**
     * Grows (or shrinks) the visible header by delta pixels while the finger moves.
     */
    public void onMove(float delta);

    /**
     * Called when the finger lifts; returns true when the pull went far enough to refresh.
     */
    public boolean releaseAction();

    public void refreshComplete();

    public int getVisibleHeight();

    public int getState();
}
