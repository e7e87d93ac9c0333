package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll and loading callbacks of a RefreshRecyclerView, all empty so a caller overrides only
 * what it needs. Positions are data positions: header views are not counted, and the loader
 * footer comes after the last data position.
 */
public class SimplePullScrollListener {

    /**
     * After every scroll step. lastDataPosition is the position of the last data row; isApiScroll
     * is true when no user drag started the scroll; isPullingUp when the content moves up;
     * isLoadingData while a load-more runs.
     */
    public void onScrolled(int firstVisibleItemPosition, int lastVisibleItemPosition, int lastDataPosition,
                           boolean isApiScroll, boolean isPullingUp, boolean isLoadingData) {
    }

    /**
     * After every scroll step, with the accumulated scroll offsets, the top of the first header
     * view (its height above the list when scrolled out of sight) and the top of the loader
     * footer (the list height when the footer is not on screen).
     */
    public void onScroll(RecyclerView recyclerView, int dx, int dy, int totalX, int totalY,
                         int firstHeaderViewTop, int loaderFooterViewTop) {
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * A pull-down refresh has been completed.
     */
    public void onFinishRefresh() {
    }

    /**
     * A load-more has been completed.
     */
    public void onFinishLoader() {
    }

    /**
     * The list has reached its last page.
     */
    public void onLoaderNoMore() {
    }
}
