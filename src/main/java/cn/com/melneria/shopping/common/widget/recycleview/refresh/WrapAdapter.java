/*
 * Puts a list of fixed header views before the caller's adapter rows and an optional loader footer
 * after them. Each position is split by the header count and the caller's item count, and type
 * lookup, holder creation and binding all route by that split. An observer on the caller's adapter
 * re-sends its change notices shifted past the headers.
 */
package cn.com.melneria.shopping.common.widget.recycleview.refresh;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps the caller's adapter with the header views before it and the loader footer after it.
 * Changes the caller's adapter reports are passed on, shifted past the headers.
 */
class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Types from 10000 up are reserved: the footer takes 10000 and header i takes 10001 + i, so
     * the caller's adapter must not return these types.
     */
    private static final int TYPE_FOOTER = 10000;
    private static final int TYPE_HEADER_BASE = 10001;

    private final RecyclerView.Adapter mAdapter;
    /**
     * Kept by reference; its size is read on every call, so each shift uses the header count of
     * that moment.
     */
    private final List<View> mHeaderViews;
    private final View mFooterView;
    private boolean mFooterEnabled = true;

    @SuppressWarnings("unchecked")
    WrapAdapter(RecyclerView.Adapter adapter, List<View> headerViews, View footerView) {
        mAdapter = adapter;
        mHeaderViews = headerViews;
        mFooterView = footerView;
        // With two headers, an insert the caller reports at data position 3 is announced here at
        // position 5.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
            }
        });
    }

    int getHeadersCount() {
        return mHeaderViews.size();
    }

    int getDataCount() {
        return mAdapter.getItemCount();
    }

    /**
     * The item count changes by one, so the whole set is re-announced.
     */
    void setFooterEnabled(boolean enabled) {
        mFooterEnabled = enabled;
        notifyDataSetChanged();
    }

    boolean isHeaderOrFooter(int position) {
        return position < getHeadersCount() || position >= getHeadersCount() + getDataCount();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getDataCount() + (mFooterEnabled ? 1 : 0);
    }

    /**
     * With 2 headers, 5 data rows and the footer on, getItemCount is 8: positions 0 and 1 give
     * 10001 and 10002, positions 2 to 6 ask the caller for data positions 0 to 4, and position 7
     * gives 10000.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            return TYPE_HEADER_BASE + position;
        }
        if (position >= getHeadersCount() + getDataCount()) {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(mFooterView);
        }
        // Header types map back to the list index, so each holder wraps that same header view.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + getHeadersCount()) {
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and the footer are shown as given; only data rows are bound, at their data
        // position.
        if (!isHeaderOrFooter(position)) {
            mAdapter.onBindViewHolder(holder, position - getHeadersCount());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Headers and the footer take the whole width of a staggered grid.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (holder instanceof FixedViewHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
        // The caller's adapter only hears about holders it created.
        if (!(holder instanceof FixedViewHolder)) {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
