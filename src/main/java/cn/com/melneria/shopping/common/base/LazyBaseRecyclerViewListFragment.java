package cn.com.melneria.shopping.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Defers the first load until the view exists and the user can see the page; hasLoad resets when a
 * load ends with no data.
 */
public abstract class LazyBaseRecyclerViewListFragment<T> extends BaseRecyclerViewListFragment<T> {
    private boolean hasLoad;
    private boolean onViewCreated;

    public void setHasLoad(boolean hasLoad) {
        this.hasLoad = hasLoad;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lazy mode is set here, before the view is created.
        setLazyLoad(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before onLazyLoad so the check can pass when the page is already visible at
        // creation.
        this.onViewCreated = true;
        onLazyLoad();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        onLazyLoad();
    }

    // Loads once, only after the view exists and the fragment is visible to the user
    private void onLazyLoad() {
        if (!this.hasLoad && this.onViewCreated && getUserVisibleHint()) {
            loadData(this.isForceRefresh);
            // Set right after starting the load, so a resume before it finishes does not start a
            // second one.
            this.hasLoad = true;
        }
    }

    @Override
    protected void loadFinish(boolean isLoadMore) {
        super.loadFinish(isLoadMore);
        // Nothing was loaded, so allow the next visible resume to try again
        if (mData.isEmpty()) {
            hasLoad = false;
        }
    }
}
