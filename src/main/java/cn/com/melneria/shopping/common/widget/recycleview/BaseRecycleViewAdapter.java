package cn.com.melneria.shopping.common.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list of T whose rows come from layout ids. With one layout id every row uses it;
 * with several, a subclass overrides getItemViewType and returns the index of the layout to use.
 * Subclasses fill each row in bindView.
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {
    protected Context mContext;
    /**
     * The caller's own list: the adapter reads it live, so callers change it and then notify.
     */
    protected List<T> mData;
    private int[] mLayoutIds;

    public BaseRecycleViewAdapter(Context context, List<T> data, int... layoutIds) {
        mContext = context;
        mData = data;
        mLayoutIds = layoutIds;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutIds[viewType], parent, false);
        return new BaseRecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        bindView(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    protected abstract void bindView(BaseRecycleViewHolder holder, int position, T data);
}
