package cn.com.melneria.shopping.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.UIUtils;

/**
 * Progress dialog with a message, shown while a request such as a login runs.
 */
public class WaitDialog extends Dialog {
    private TextView mMessageTv;

    public WaitDialog(Context context) {
        super(context, R.style.myDialog);
        setContentView(R.layout.dialog_wait);
        mMessageTv = (TextView) findViewById(R.id.tv_wait_message);
    }

    /**
     * Shows the dialog with the message, or just changes the message when it is already showing.
     */
    public void show(String message) {
        mMessageTv.setText(message);
        Activity activity = UIUtils.scanForActivity(getContext());
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            super.show();
        }
    }
}
