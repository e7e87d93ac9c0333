/*
 * Shows a rounded white dialog with a title and a vertical RecyclerView list of ItemInfo rows,
 * sized to the screen width minus 96dp. Subclasses fill each row through onItemViewBind, using the
 * row layout id passed to the constructor. The list is fixed when the dialog is built. Callers
 * style the title, padding and divider line, then call show(listener). Tapping a row reports its
 * position and item to that listener and then always dismisses the dialog.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.ItemInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表弹窗
 */
public abstract class ListDialog extends Dialog {

    /**
     * Private copy of the caller's items, so subclasses can read it in onItemViewBind (for
     * example, to find the last row) without the caller's list changing underneath.
     */
    protected List<ItemInfo> mData;

    private RecyclerView mRv;
    private TextView mTitleTv;
    private OnItemClickListener mOnItemClickListener;

    private ListAdapter mListAdapter;
    private View mRootView;

    public ListDialog(Context context, List<ItemInfo> data, int layoutId) {
        super(context, R.style.myDialog);
        setContentView(R.layout.dialog_list);
        mRootView = findViewById(R.id.ll_content);
        mRv = (RecyclerView) findViewById(R.id.rv_list);
        mTitleTv = (TextView) findViewById(R.id.tv_title);

        mRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Copying also turns the fixed-size list from the array constructor's Arrays.asList into
        // an ordinary ArrayList that the adapter owns.
        mData = new ArrayList<>(data);

        mListAdapter = new ListAdapter(context, mData, layoutId);
        mRv.setAdapter(mListAdapter);
        // Every instance starts with the rounded-corner background; call showCorner(false)
        // afterwards for square corners.
        showCorner(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set in onStart, not in the constructor, so it is reapplied each time the
        // dialog starts. Example: if dip2px turns 96 into 288 on a 1080-pixel-wide screen, the
        // dialog is 792 pixels wide.
        lp.width = Env.screenWidth - DisplayUtils.dip2px(getContext(), 96);
        window.setAttributes(lp);
    }

    public ListDialog(Context context, ItemInfo[] data, int layoutId) {
        this(context, Arrays.asList(data), layoutId);
    }

    /**
     * textSize goes straight to TextView.setTextSize, which reads it as sp. The four padding
     * values are given in dp and converted to pixels before use.
     */
    public void setTitleTextStyle(int textSize, int left, int top, int right, int bottom) {
        if (mTitleTv != null) {
            mTitleTv.setTextSize(textSize);
            top = DisplayUtils.dip2px(getContext(), top);
            left = DisplayUtils.dip2px(getContext(), left);
            right = DisplayUtils.dip2px(getContext(), right);
            bottom = DisplayUtils.dip2px(getContext(), bottom);
            mTitleTv.setPadding(left, top, right, bottom);
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        left = DisplayUtils.dip2px(getContext(), left);
        top = DisplayUtils.dip2px(getContext(), top);
        right = DisplayUtils.dip2px(getContext(), right);
        bottom = DisplayUtils.dip2px(getContext(), bottom);
        mRootView.setPadding(left, top, right, bottom);
    }

    public void showCorner(boolean status) {
        if (status) {
            getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_corner_ffffff_r8));
        } else {
            getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_ffffff));
        }
    }

    public void showLine(boolean status) {
        // The view_line divider is looked up on each call rather than cached; GONE also removes
        // the space it takes up.
        findViewById(R.id.view_line).setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String info) {
        // Setting a title always forces the title view visible, whatever its visibility in the
        // layout.
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(info);
    }

    public void setTitleColor(int color) {
        // color is a color resource id, resolved through the context's resources, not an ARGB
        // value.
        mTitleTv.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * Called once for each row bind. position and data come from the adapter, and mData holds the
     * same items in the same order.
     */
    public abstract void onItemViewBind(BaseRecycleViewHolder holder, int position, ItemInfo data);

    /**
     * The listener must be passed here; the inherited show() leaves it null, so row taps would
     * only dismiss. Nothing is shown if the dialog is already showing, or if no Activity is found
     * for the context or that Activity is finishing.
     */
    public void show(OnItemClickListener l) {
        mOnItemClickListener = l;

        Activity activity = UIUtils.scanForActivity(getContext());
        if (!isShowing() && activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    private class ListAdapter extends BaseRecycleViewAdapter<ItemInfo> {

        public ListAdapter(Context ctx, List<ItemInfo> data, int res) {
            super(ctx, data, res);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, ItemInfo data) {
            ListDialog.this.onItemViewBind(holder, position, data);
            // The click listener is replaced on every bind, so a recycled row view always reports
            // the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is read at tap time, not captured at bind time. The
                        // dialog is dismissed whether or not a listener was set.
                        mOnItemClickListener.onClick(holder.getLayoutPosition(), data);
                    }
                    ListDialog.this.dismiss();
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(int postion, ItemInfo data);
    }
}
