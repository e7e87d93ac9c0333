/*
 * Bottom sheet offering refresh, open-externally, copy-link and cancel actions for a web page,
 * each passed to a listener. The constructor inflates the layout. When a window exists, it pins
 * the sheet full-width to the bottom with an animation and wires up the buttons. Refresh, open and
 * copy dismiss and then call the listener, but do nothing at all without one. Cancel calls the
 * listener if one is set and always dismisses. A tap on the top layout only dismisses. show skips
 * contexts with no Activity or a finishing one.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.UIUtils;

/**
 * description: 更多弹窗
 */
public class WebviewDialog extends Dialog {
    private Context mContext;
    /**
     * Kept so getview can find the buttons; init only builds it while it is still null.
     */
    private View view;
    private TextView tvCancel, tvLink, tvOPenOut, tvRefresh;
    private LinearLayout webview_top_layout;
    private WebViewControlListaner listener;

    public WebviewDialog(@NonNull Context context) {
        super(context, R.style.myDialog);
        this.mContext = context;
        init();
    }

    private void init() {
        if (view == null) {
            view = View.inflate(mContext, R.layout.webview_bottom_common_layout, null);
            setContentView(view);
            Window window = getWindow();
            // getview runs only inside this branch, so without a window no buttons are found and
            // no clicks are wired.
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Zero decor padding lets the MATCH_PARENT width reach the screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setAttributes(layoutParams);
                window.setWindowAnimations(R.style.anim_bottom_in_out);
                getview();
            }
        }
    }

    private void getview() {
        if (view != null) {
            tvRefresh = (TextView) view.findViewById(R.id.webview_bottom_refresh);
            tvOPenOut = (TextView) view.findViewById(R.id.web_openweb);
            tvLink = (TextView) view.findViewById(R.id.webview_copy);
            tvCancel = (TextView) view.findViewById(R.id.webview_cancle);
            webview_top_layout = (LinearLayout) view.findViewById(R.id.webview_top_layout);

            // Closes the sheet without telling the listener.
            webview_top_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel notifies first, then dismisses, and still dismisses when no listener
                    // is set.
                    if (listener != null) {
                        listener.cancel(view);
                    }
                    dismiss();
                }
            });

            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike cancel, this and the next two buttons leave the sheet open when no
                    // listener is set; with one, they dismiss before the callback, so the callback
                    // runs with the sheet already closed.
                    if (listener != null) {
                        dismiss();
                        listener.refresh(view);
                    }
                }
            });

            tvOPenOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        dismiss();
                        listener.openOut(view);
                    }
                }
            });

            tvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        dismiss();
                        listener.copyLink(view);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // Skips showing when the context resolves to no Activity or to one that is finishing.
        Activity activity = UIUtils.scanForActivity(getContext());
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Only forwards when showing, so a second dismiss from a button is a no-op.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void setListener(WebViewControlListaner listener) {
        this.listener = listener;
    }


    /**
     * Each method receives the view that was tapped.
     */
    public interface WebViewControlListaner {
        void refresh(View view);

        void openOut(View view);

        void copyLink(View view);

        void cancel(View view);
    }

}
