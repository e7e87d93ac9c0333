/*
 * Binds the flash sale time indicator strip and keeps it in step with a content ViewPager. Tapping
 * a time slot switches the pager page, and the pager's page change listener then marks that slot
 * selected and smooth scrolls the strip to it. The adapter has to be attached to its RecyclerView
 * before any page change, because scrolling uses the view captured in onAttachedToRecyclerView.
 */
package cn.com.melneria.shopping.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.recycleview.MySmoothTopScroller;
import cn.com.melneria.shopping.model.LimitTime;

import com.sina.weibo.sdk.utils.LogUtil;

import java.util.List;

/**
 * 限时购时间指示适配器
 */
public class LimitTimeAdapter extends BaseRecycleViewAdapter<LimitTime.Tab> {

    /**
     * Position of the highlighted slot; set from currIndex at construction and from each selected
     * page afterwards.
     */
    private int selectIndex; // 选中的位置

    private ViewPager mContentVp;

    private RecyclerView mTimeIndicatorRv;

    public LimitTimeAdapter(Context context, List<LimitTime.Tab> data, ViewPager contentVp, int currIndex) {
        super(context, data, R.layout.item_limit_time_indicator);
        mContentVp = contentVp;
        selectIndex = currIndex;
        // The listener added here is never removed, so it stays on the pager for the pager's
        // lifetime.
        mContentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyDataSetChanged(position);
                smoothScrollToPosition(position);
            }
        });
    }


    @Override
    protected void bindView(BaseRecycleViewHolder holder, final int position, LimitTime.Tab data) {
        holder.setTextView(R.id.tv_time, data.time).setTextView(R.id.tv_state, data.txt);
        holder.itemView.setSelected(position == selectIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches pages without animation; the highlight and scroll come
                // from the pager listener, not from here.
                mContentVp.setCurrentItem(position, false);
            }
        });
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The last slot gets no right margin and the others 24dp; set on every bind because
        // holders are recycled across positions.
        if (position == getItemCount() - 1) {
            lp.rightMargin = 0;
        } else {
            lp.rightMargin = DisplayUtils.dip2px(mContext, 24);
        }
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stores the host list that smoothScrollToPosition scrolls; until this runs the field is
        // null.
        mTimeIndicatorRv = recyclerView;
    }

    public void notifyDataSetChanged(int currIndex) {
        selectIndex = currIndex;
        notifyDataSetChanged();
    }

    public void smoothScrollToPosition(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mTimeIndicatorRv.getLayoutManager();
        View item = layoutManager.findViewByPosition(position);
        // An item off screen has no view yet, so a default width of 51dp is assumed.
        int itemWidth = item == null ? DisplayUtils.dip2px(mContext, 51) : item.getWidth();
        // Offset is half the free width beside the item, for example (1080 - 2*30 - 150) * 0.5 =
        // 435 px, passed as -435 to MySmoothTopScroller.
        int pinkPx = (int)((Env.screenWidth - mTimeIndicatorRv.getPaddingLeft() * 2 - itemWidth) * 0.5f);
        MySmoothTopScroller smoothTopScroller = new MySmoothTopScroller(mContext, -pinkPx);
        smoothTopScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothTopScroller);
        LogUtil.e("cys", "smoothScrollToPosition->置顶item:" + item);
    }
}
