/*
 * Shows a transparent, undimmed full-screen dialog with a four-column grid of tabs, pushed down
 * from the top by an offset the caller passes in. The constructor sets the layout, then configures
 * the window and builds the grid. setData fills the shared list and marks its first entry as
 * selected. show(int) sets the grid's top margin before displaying. Tapping a tab reports it to
 * the listener and then moves the selection flag to it; updateSelected lets the caller move the
 * flag by index; tapping the root layout dismisses.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.callback.OnTabSelectListener;
import cn.com.melneria.shopping.common.config.Env;
import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.model.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择弹框
 */
public class TabSelectDialog extends Dialog {

    /**
     * Passed to the adapter when it is built and changed in place afterwards (cleared, refilled,
     * flags flipped), never reassigned, so the adapter and this class read the same list.
     */
    private List<TabInfo> mData = new ArrayList<>();
    private RecyclerView mLabelRv;
    private OnTabSelectListener mOnTabSelectListener;

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        mOnTabSelectListener = onTabSelectListener;
    }

    public TabSelectDialog(@NonNull Context context) {
        super(context, R.style.myDialog);
        // The layout must be in place before initView, whose findViewById lookups depend on it.
        setContentView(R.layout.dialog_tab_select);
        initDialog();
        initView();
        LogUtils.e("dev", "hasCount:"+UIUtils.hasCutout(context)+" stateH:"+ Env.statusBarHeight +" model:"+ Build.MODEL);
    }

    private void initDialog() {
        Window window = getWindow();
        // A transparent background with dimAmount 0 means the window adds no shading of its own,
        // so any backdrop comes only from the content layout.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0f;
        // Anchored top-left, so the top margin set in show(int) is measured from the window's top
        // edge.
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Size is recomputed every time the dialog starts. When hasCutout is true the status bar
        // height is added, e.g. heightPixels 2160 plus statusBarHeight 80 gives a 2240 px tall
        // window.
        if (UIUtils.hasCutout(getContext())) {
            attributes.height = getContext().getResources().getDisplayMetrics().heightPixels + Env.statusBarHeight;
        } else {
            attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
        }
        window.setAttributes(attributes);
    }

    private void initView() {
        mLabelRv = findViewById(R.id.rv_label);
        // Four columns, so 10 tabs fill three rows with two in the last.
        mLabelRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mLabelRv.setAdapter(new BaseRecycleViewAdapter<TabInfo>(getContext(), mData, R.layout.item_tab_info) {
            @Override
            protected void bindView(BaseRecycleViewHolder holder, int position, TabInfo data) {
                TextView tabInfoTv = holder.getView(R.id.tv_tab_info);
                tabInfoTv.setText(data.name);
                // The view's selected state mirrors the model flag, so the item layout's selected
                // styling follows mData.
                tabInfoTv.setSelected(data.selected);
                tabInfoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the flags change, so reading mData inside it
                        // still shows the previous selection. The dialog is not dismissed here;
                        // the listener gets the dialog and can close it.
                        if (mOnTabSelectListener != null) {
                            mOnTabSelectListener.onSelect(TabSelectDialog.this, position, data);
                        }
                        // Clears every flag and sets only the tapped item, matched by identity,
                        // then redraws the whole grid.
                        for (TabInfo info : mData) {
                            info.selected = false;
                            if (info == data) {
                                info.selected = true;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // Tab views handle their own clicks, so only taps that land on the root layout outside a
        // tab close the dialog.
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全屏遮挡
                dismiss();
            }
        });
    }

    /**
     * Does nothing when the context resolves to no Activity or to one that is finishing. y becomes
     * the grid's top margin in pixels; the cast requires rv_label's parent to be a LinearLayout.
     */
    public void show(int y) {
        Activity activity = UIUtils.scanForActivity(getContext());
        if (activity == null || activity.isFinishing()) return;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLabelRv.getLayoutParams();
        params.topMargin = y;
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Null or empty input is ignored and the old tabs stay. Otherwise the list is replaced and the
     * first entry is forced selected; the other entries keep whatever flag they arrive with.
     */
    public void setData(List<TabInfo> data) {
        if (data != null && !data.isEmpty()) {
            mData.clear();
            mData.addAll(data);
            mData.get(0).selected = true;
            mLabelRv.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Selects only the entry at position and clears the rest; a position outside 0..size-1 clears
     * all. The listener is not called.
     */
    public void updateSelected(int position) {
        for (int i = 0; i < mData.size(); i++) {
            TabInfo tabInfo = mData.get(i);
            tabInfo.selected = i == position;
        }
        mLabelRv.getAdapter().notifyDataSetChanged();
    }
}
