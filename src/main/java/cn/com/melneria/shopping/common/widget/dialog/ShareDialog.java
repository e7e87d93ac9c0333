/*
 * Full-screen, transparent dialog that hosts a ShareLayout, which holds the share UI and logic.
 * show(content, listener) passes the share content and result listener to the layout and starts
 * its upward animation before showing. onActivityResult must be forwarded from the hosting
 * Activity so the layout can receive results from share flows.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.melneria.shopping.common.utils.UIUtils;
import cn.com.melneria.shopping.common.widget.view.ShareLayout;

import com.imofan.android.develop.sns.MFSnsShareContent;
import com.imofan.android.develop.sns.MFSnsShareListener;

public class ShareDialog extends Dialog {

    private ShareLayout mShareLayout;

    public ShareDialog(@NonNull Context context) {
        super(context);
        mShareLayout = new ShareLayout(context);
        setContentView(mShareLayout);

        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored top-left, and stretched to MATCH_PARENT in onStart, so the window covers the
        // whole screen and the transparent background lets ShareLayout draw its own overlay.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        window.setAttributes(lp);
        // Touches outside do not cancel the dialog; closing is left to ShareLayout or to
        // dismiss().
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Content and listener are set even when the dialog does not end up showing. The animation and
     * show() run only when an Activity is found for the context and is not finishing. Calling the
     * inherited show() directly skips all three steps.
     */
    public void show(MFSnsShareContent content, MFSnsShareListener l) {
        mShareLayout.setContentMessage(content);
        mShareLayout.setShareListener(l);
        Activity activity = UIUtils.scanForActivity(getContext());
        if (activity != null && !activity.isFinishing()) {
            mShareLayout.animationUp();
            show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 需要分享界面暴露该方法
     *
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mShareLayout.onActivityResult(requestCode, resultCode, data);
    }
}
