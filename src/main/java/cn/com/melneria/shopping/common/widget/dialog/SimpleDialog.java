/*
 * Base dialog built around a caller-supplied layout, with chainable setters for text, click
 * handlers, size, gravity and back-key behavior. Views are found by id once and then cached for
 * later setters. Every click handler added through setOnPositiveClick or setOnNegativeClick
 * dismisses the dialog after calling its listener. show() and dismiss() are guarded so repeated
 * calls, or calls after the owning Activity is finishing, do nothing.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.DisplayUtils;
import cn.com.melneria.shopping.common.utils.UIUtils;

/**
 * 同一样式的dialog，例如 只有确定，取消的 ，见 SimpleDialog
 */
public class SimpleDialog extends Dialog {

    /**
     * Cache from view id to view, filled by getView. A null result from findViewById is stored
     * too, but a null entry is looked up again on the next call.
     */
    private SparseArray<View> viewSparseArray = new SparseArray<>();

    public SimpleDialog(@NonNull Context context, int layout, boolean borderDim) {
        super(context, R.style.myDialog);
        setContentView(layout);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        // When borderDim is true, dimAmount 0 turns off the darkening behind the dialog; otherwise
        // the style's dim setting stays.
        if (borderDim) {
            lp.dimAmount = 0;
        }

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    public SimpleDialog(@NonNull Context context, int layout) {
        this(context, layout, false);
    }

    public SimpleDialog setOnPositiveClick(int viewId, View.OnClickListener l) {
        return click(viewId, l);
    }

    public SimpleDialog setOnNegativeClick(int viewId, View.OnClickListener l) {
        return click(viewId, l);
    }

    public SimpleDialog setText(int viewId, String text) {
        return setText(viewId,-1,text);
    }

    /**
     * color is a color resource id, and -1 means keep the layout's color. viewId must exist in
     * this layout, since the TextView is used without a null check.
     */
    public SimpleDialog setText(int viewId,int color, String text) {
        TextView textView = this.getView(viewId);
        if (color!=-1){
            textView.setTextColor(getContext().getResources().getColor(color));
        }
        textView.setText(text);
        // 没有文本的时候，就隐藏
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The two public click setters share this helper. A missing view is skipped silently. The
     * wrapper allows a null listener and dismisses after calling it.
     */
    private SimpleDialog click(int viewId, View.OnClickListener l) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) {
                        l.onClick(v);
                    }
                    dismiss();
                }
            });
        }
        return this;
    }


    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the result is used, not here.
     */
    public <T extends View> T getView(int viewId) {
        View view = viewSparseArray.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewSparseArray.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public void show() {
        Activity activity = UIUtils.scanForActivity(getContext());
        // Shows only when an Activity is found for the context, it is not finishing, and the
        // dialog is not already visible.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    public SimpleDialog setCancelOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Chainable version of setOnDismissListener, since the Dialog method returns void.
     */
    public SimpleDialog setOnDismissListener2(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    /**
     * 设置宽度
     * @param dp 宽度，默认Dp
     */
    public SimpleDialog setWidth(int dp){
        // The argument is in dp and is converted to pixels before being written to the window
        // attributes.
        dp = DisplayUtils.dip2px(getContext(),dp);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = dp;
        win.setAttributes(params);
        return this;
    }

    /**
     * 设置高度
     * @param dp 高度，默认dp
     */
    public SimpleDialog setHeight(int dp){
        dp = DisplayUtils.dip2px(getContext(),dp);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.height = dp;
        win.setAttributes(params);
        return this;
    }

    public SimpleDialog setGravity(int gravity){
        Window window = getWindow();
        if (window != null){
            window.setGravity(gravity);
        }
        return this;
    }

    /**
     * Replaces any existing key listener. With dismiss false, the first back press is consumed and
     * the dialog stays open; with dismiss true, the event goes on to the default back handling.
     */
    public SimpleDialog setBackCanDismiss(final boolean dismiss) {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    // Equivalent to !dismiss. Key repeats (repeat count above 0) are not consumed
                    // here.
                    return true && !dismiss;
                }
                return false;
            }
        });
        return this;
    }


}
