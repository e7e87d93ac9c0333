/*
 * Binds the home feed list, which mixes three row kinds chosen by the item's type string: news
 * rows, list rows, and a row holding a nested horizontal list of Art entries. getItemViewType and
 * bindView test the same strings, so the view type and the binding branch always agree. Clicks
 * lead to news or list detail pages, or to EvaluateActivity when the nested list is scrolled to
 * its end or its last card's more button is tapped. mContext is cast to Activity for those jumps,
 * so the adapter must be built with an Activity context.
 */
package cn.com.melneria.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.JumpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.GlideCircleTransform;
import cn.com.melneria.shopping.model.HomeListData;
import cn.com.melneria.shopping.module.headlines.EvaluateActivity;

import java.util.List;

/**
 * 各个tab首页数据列表适配器
 */
public class HomeSubListAdapter extends BaseRecycleViewAdapter<HomeListData> {

    /**
     * The three layouts are given in news, list, other order, matching view types 0, 1 and 2.
     */
    public HomeSubListAdapter(Context context, List<HomeListData> data) {
        super(context, data, R.layout.item_home_news, R.layout.item_home_list, R.layout.item_home_art);
    }

    @Override
    public int getItemViewType(int position) {
        String type = getItem(position).type;
        // Any type other than "news" or "list", including null, becomes type 2, the nested art
        // row.
        return "news".equals(type) ? 0 : ("list".equals(type) ? 1 : 2);
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final HomeListData data) {
        if ("news".equals(data.type)) {
            holder.setTextView(R.id.tv_title, data.title)
                    .setCornerImage(R.id.iv_cover, data.image, -1, 8)
                    .setTextView(R.id.tv_price, data.price)
                    .setTextView(R.id.tv_source, data.source)
                    .setTextView(R.id.tv_time, data.time);
        } else if ("list".equals(data.type)) {
            // List rows pass R.color.color_05Black to setCornerImage, where news rows pass -1.
            holder.setTextView(R.id.tv_title, data.title)
                    .setCornerImage(R.id.iv_cover, data.image, R.color.color_05Black, 8);
        } else {
            RecyclerView artRv = holder.getView(R.id.rv_arts);
            // Turns off nested scrolling so the horizontal child does not take part in the outer
            // list's nested scrolling.
            artRv.setNestedScrollingEnabled(false);
            artRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // A fresh layout manager and ArtAdapter are set on every bind, so a recycled holder
            // never shows another item's arts.
            artRv.setAdapter(new ArtAdapter(mContext, data.arts));
            // A recycled holder's earlier listener is dropped first, so the jump below fires once.
            artRv.clearOnScrollListeners();
            artRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Asks the parent not to intercept touches while the horizontal list is
                    // scrolling.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollHorizontally(1) is false once the list can move no further
                        // right, so the jump fires only when a scroll settles at the end.
                        if (!recyclerView.canScrollHorizontally(1)) {
                            Intent intent = new Intent(mContext, EvaluateActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an EvaluateActivity already in the
                            // task and clears activities above it instead of stacking a second
                            // copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            JumpUtils.toActivity((Activity) mContext, intent);
                        }
                    }
                }
            });
        }

        // Art rows get a click listener that does nothing, since neither branch matches their
        // type; only their nested cards are clickable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("news".equals(data.type)) {
                    JumpUtils.jump2NewsDetail(mContext, data.id);
                } else if ("list".equals(data.type)) {
                    JumpUtils.jump2ListDetail(mContext, data.id);
                }
            }
        });
    }

    /**
     * Inner adapter for the cards in an art row; as an inner class it uses the outer adapter's
     * context for its jumps.
     */
    private class ArtAdapter extends BaseRecycleViewAdapter<HomeListData.Art> {


        public ArtAdapter(Context context, List<HomeListData.Art> data) {
            super(context, data, R.layout.item_home_art_sub);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, final int position, final HomeListData.Art data) {
            holder.setTextView(R.id.tv_title, data.title);
            int coverColor = mContext.getResources().getColor(R.color.color_05Black);
            // Rounds the cover with radius 8 using the semi-black colour; setExceptCorner then
            // passes two false and two true flags to the transform.
            GlideCircleTransform transformation = new GlideCircleTransform(mContext, coverColor, 8 );
            transformation.setExceptCorner(false, false, true, true);
            holder.setImageByTransformation(R.id.iv_cover, data.image, transformation);
            holder.onClick(R.id.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EvaluateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    JumpUtils.toActivity((Activity) mContext, intent);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.jump2EvaluateDetail(mContext, data.id);
                }
            });
            // Only the last card shows the more button; the else branch re-hides it on recycled
            // holders that earlier showed it.
            if (position == getItemCount() - 1) {
                holder.showView(R.id.iv_more);
            } else {
                holder.hideView(R.id.iv_more);
            }
        }
    }
}
