/*
 * Shows a short message in a transparent, undimmed dialog that closes itself after three seconds.
 * show(String) does nothing when no live Activity backs the context, and each call restarts the
 * timer.
 */
package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.UIUtils;

public class CenterToastDialog extends Dialog {
    private Handler mHandler = new Handler();
    private TextView mInfoTv;

    public CenterToastDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_center_toast);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0;
        window.setAttributes(lp);
        //设置为不能聚焦的状态
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // With FLAG_NOT_FOCUSABLE set above, the window takes no key focus, so key input keeps
        // going to the window underneath while the message is visible.
        setCanceledOnTouchOutside(false);
        mInfoTv = (TextView) findViewById(R.id.tv_info);
    }

    public void show(String info) {
        Activity activity = UIUtils.scanForActivity(getContext());
        //未获得Activity或Activity正在结束时 直接返回
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mInfoTv.setText(info);
        super.show();
        // Clearing pending callbacks first means a second show within three seconds cancels the
        // old timer, so the new message gets its full three seconds.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    @Override
    public void dismiss() {
        //仅在显示时才关闭
        if (isShowing()) {
            // The delayed runnable can fire after the dialog has already been closed elsewhere,
            // and this check turns that call into a no-op.
            super.dismiss();
        }
    }
}
